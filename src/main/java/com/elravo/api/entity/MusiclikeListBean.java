/*
 * Carries a list of liked songs, each with album names, two string flags, a length, URLs, author
 * names and ids. The outer bean only holds and returns the list. Each MusiclikeList entry is an
 * inner class instance and keeps its values as given.
 */
package com.elravo.api.entity;

import java.util.ArrayList;

public class MusiclikeListBean {
    
    /**
     * The field is named musicList while its accessors use musiclikeLists. Anything that maps by
     * field name sees musicList, and anything that goes by getters and setters sees
     * musiclikeLists.
     */
    private ArrayList<MusiclikeList> musicList;
    
    /**
     * Returns the stored list itself, or null before it is set.
     */
    public ArrayList<MusiclikeList> getMusiclikeLists() {
        return musicList;
    }
    
    public void setMusiclikeLists(ArrayList<MusiclikeList> musiclikeLists) {
        this.musicList = musiclikeLists;
    }
    
    /**
     * This is an inner (non-static) class, so an entry must be created through an enclosing
     * MusiclikeListBean instance.
     */
    public class MusiclikeList {
        /**
         * The getter returns this array itself, so writing into it changes the entry.
         */
        private String[] albumNames;
        
        /**
         * isCollection and isCpAuth are strings, not booleans, so their values are whatever text
         * was stored.
         */
        private String isCollection;
        
        private String isCpAuth;
        
        private String language;
        
        /**
         * Kept as a string; nothing here parses it into a duration.
         */
        private String length;
        
        private String listenUrl;

        /**
         * A nullable Boolean exposed as getLocal and setLocal. Unboxing a null result into a
         * boolean throws NullPointerException.
         */
        private Boolean isLocal;
        
        private String lrcUrl;
        
        private String lyricAuthorName;
        
        private String musicId;
        
        private String musicName;
        
        private String picUrl;
        
        private String singerName;
        
        private String songAuthorName;

        public String[] getAlbumNames() {
            return albumNames;
        }
    
        public String getIsCollection() {
            return isCollection;
        }
    
        public String getIsCpAuth() {
            return isCpAuth;
        }
    
        public String getLanguage() {
            return language;
        }
    
        public String getLength() {
            return length;
        }
    
        public String getListenUrl() {
            return listenUrl;
        }
    
        public Boolean getLocal() {
            return isLocal;
        }
    
        public String getLrcUrl() {
            return lrcUrl;
        }
    
        public String getLyricAuthorName() {
            return lyricAuthorName;
        }
    
        public String getMusicId() {
            return musicId;
        }
    
        public String getMusicName() {
            return musicName;
        }
    
        public String getPicUrl() {
            return picUrl;
        }
    
        public String getSingerName() {
            return singerName;
        }
    
        public String getSongAuthorName() {
            return songAuthorName;
        }
    
        public void setAlbumNames(String[] albumNames) {
            this.albumNames = albumNames;
        }
    
        public void setIsCollection(String isCollection) {
            this.isCollection = isCollection;
        }
    
        public void setIsCpAuth(String isCpAuth) {
            this.isCpAuth = isCpAuth;
        }
    
        public void setLanguage(String language) {
            this.language = language;
        }
    
        public void setLength(String length) {
            this.length = length;
        }
    
        public void setListenUrl(String listenUrl) {
            this.listenUrl = listenUrl;
        }
    
        public void setLocal(Boolean local) {
            isLocal = local;
        }
    
        public void setLrcUrl(String lrcUrl) {
            this.lrcUrl = lrcUrl;
        }
    
        public void setLyricAuthorName(String lyricAuthorName) {
            this.lyricAuthorName = lyricAuthorName;
        }
    
        public void setMusicId(String musicId) {
            this.musicId = musicId;
        }
    
        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }
    
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    
        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }
    
        public void setSongAuthorName(String songAuthorName) {
            this.songAuthorName = songAuthorName;
        }
    }
    
}
