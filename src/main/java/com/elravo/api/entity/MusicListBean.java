/*
 * Models a list of songs, each described by an album, language, two length strings, lyrics and
 * picture URLs, a music id, a name and a singer. MusicListBean owns an ArrayList of MiguMusicDtos,
 * and MiguMusicDtos encloses a MusicLength type that splits a duration into parts and totals. Both
 * nested types are inner (non-static) classes, so each instance is tied to an instance of the
 * class around it.
 */
package com.elravo.api.entity;

import java.util.ArrayList;

public class MusicListBean {

    /**
     * Null until set. The getter hands back this same list, so changes made through it change the
     * bean.
     */
    private ArrayList<MiguMusicDtos> miguMusicDtos;

    public ArrayList<MiguMusicDtos> getMiguMusicDtos() {
        return miguMusicDtos;
    }

    public void setMiguMusicDtos(ArrayList<MiguMusicDtos> miguMusicDtos) {
        this.miguMusicDtos = miguMusicDtos;
    }


    /**
     * As an inner class it can only be built from an enclosing MusicListBean, for example bean.new
     * MiguMusicDtos(). Constructing it on its own does not compile.
     */
    public class MiguMusicDtos {
        private String albumName;
        private String language;
        /**
         * length and musicLength are separate strings, and no code here relates or parses either
         * one.
         */
        private String length;
        private String lrcURL;
        private String musicID;
        /**
         * Stored as text. This field does not hold the MusicLength type declared below.
         */
        private String musicLength;
        private String musicName;
        private String picURL;
        private String singerName;

        public String getAlbumName() {
            return albumName;
        }

        public String getLanguage() {
            return language;
        }

        public String getLength() {
            return length;
        }

        public String getLrcURL() {
            return lrcURL;
        }

        public String getMusicID() {
            return musicID;
        }

        public String getMusicLength() {
            return musicLength;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getPicURL() {
            return picURL;
        }

        public String getSingerName() {
            return singerName;
        }

        public void setAlbumName(String albumName) {
            this.albumName = albumName;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public void setLrcURL(String lrcURL) {
            this.lrcURL = lrcURL;
        }

        public void setMusicID(String musicID) {
            this.musicID = musicID;
        }

        public void setMusicLength(String musicLength) {
            this.musicLength = musicLength;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setPicURL(String picURL) {
            this.picURL = picURL;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        /**
         * This is inner to MiguMusicDtos, so an instance needs an enclosing MiguMusicDtos. The
         * whole parts are Integer and may be null, while the totals are Number so each can carry a
         * fractional value. No code here keeps the parts and totals consistent with each other.
         */
        public class MusicLength {
            /**
             * days, hours, minutes, seconds and milliseconds are independent fields. Nothing here
             * limits, say, minutes to 0..59 or carries overflow into hours.
             */
            private Integer days;
            private Integer hours;
            private Integer milliseconds;
            private Integer minutes;
            private Integer seconds;
            /**
             * This is an Integer like the other parts, so it can hold at most 2147483647.
             */
            private Integer ticks;
            /**
             * Number is abstract, so the value can be an Integer, Long, Double or any other
             * subtype. Readers should call doubleValue or longValue rather than cast.
             */
            private Number totalDays;
            private Number totalHours;
            private Number totalMilliseconds;
            private Number totalMinutes;
            private Number totalSeconds;

            public Integer getDays() {
                return days;
            }

            public Integer getHours() {
                return hours;
            }

            public Integer getMilliseconds() {
                return milliseconds;
            }

            public Integer getMinutes() {
                return minutes;
            }

            public Integer getSeconds() {
                return seconds;
            }

            public Integer getTicks() {
                return ticks;
            }

            public Number getTotalDays() {
                return totalDays;
            }

            public Number getTotalHours() {
                return totalHours;
            }

            public Number getTotalMilliseconds() {
                return totalMilliseconds;
            }

            public Number getTotalMinutes() {
                return totalMinutes;
            }

            public Number getTotalSeconds() {
                return totalSeconds;
            }

            public void setDays(Integer days) {
                this.days = days;
            }

            public void setHours(Integer hours) {
                this.hours = hours;
            }

            public void setMilliseconds(Integer milliseconds) {
                this.milliseconds = milliseconds;
            }

            public void setMinutes(Integer minutes) {
                this.minutes = minutes;
            }

            public void setSeconds(Integer seconds) {
                this.seconds = seconds;
            }

            public void setTicks(Integer ticks) {
                this.ticks = ticks;
            }

            public void setTotalDays(Number totalDays) {
                this.totalDays = totalDays;
            }

            public void setTotalHours(Number totalHours) {
                this.totalHours = totalHours;
            }

            public void setTotalMilliseconds(Number totalMilliseconds) {
                this.totalMilliseconds = totalMilliseconds;
            }

            public void setTotalMinutes(Number totalMinutes) {
                this.totalMinutes = totalMinutes;
            }

            public void setTotalSeconds(Number totalSeconds) {
                this.totalSeconds = totalSeconds;
            }
        }

    }

}
