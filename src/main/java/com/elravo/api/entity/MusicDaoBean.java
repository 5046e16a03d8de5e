/*
 * Holds one song entry: a nullable Long local id, the song and singer names, a liked flag and a
 * music id string.
 */
package com.elravo.api.entity;

public class MusicDaoBean {
    /**
     * This is a Long rather than a long, so it stays null until assigned.
     */
    private Long localId;
    private String music_name;
    private String singer_name;
    private boolean iflike;
    private String musicID;

    /**
     * Sets every field at once. The no-argument constructor instead leaves localId and the strings
     * null and iflike false.
     */
    public MusicDaoBean(Long localId, String music_name, String singer_name, boolean iflike,  String musicID) {
        this.localId = localId;
        this.music_name = music_name;
        this.singer_name = singer_name;
        this.iflike = iflike;
        this.musicID = musicID;
    }

    public MusicDaoBean() {
    }

    /**
     * getIflike and isIflike return the same field, so either one can be used.
     */
    public boolean getIflike() {
        return this.iflike;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public String getMusicID() {
        return this.musicID;
    }

    public String getMusic_name() {
        return this.music_name;
    }

    public String getSinger_name() {
        return this.singer_name;
    }

    public boolean isIflike() {
        return this.iflike;
    }

    public void setIflike(boolean iflike) {
        this.iflike = iflike;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setMusicID(String musicID) {
        this.musicID = musicID;
    }

    public void setMusic_name(String music_name) {
        this.music_name = music_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }


}
