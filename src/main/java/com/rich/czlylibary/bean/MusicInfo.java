/*
 * Holds one track's metadata, its local-file details and the status fields it inherits from
 * Result. Identity rests on musicId and singerId alone. equals compares them through a
 * null-tolerant helper, and hashCode feeds the same pair to Arrays.hashCode. So two tracks that
 * differ only in name, URLs or local flags count as the same and collapse to one entry in a
 * HashSet. toJson and toString render chosen fields as text, and nothing in this class parses that
 * text back.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Track record. Equality and hashCode use only musicId and singerId.
 */
public class MusicInfo extends Result implements Serializable {
    /**
     * The setter and getter pass the array reference straight through, so a caller who later edits
     * the array changes this object too.
     */
    private String[] albumNames;
    private String albumsId;
    private String bmp;
    private String hqListenUrl;
    private String isCollection;
    private String isCpAuth;
    /**
     * Equality ignores this flag, so a local instance and an online instance of one track compare
     * equal.
     */
    private boolean isLocal;
    private String language;
    private String length;
    private String listenUrl;
    private String localPath;
    private String lrcUrl;
    private String lyricAuthorName;
    private String musicId;
    private String musicName;
    private String musicSource;
    private String picUrl;
    private String singerId;
    private String singerName;
    private String songAuthorName;
    private String sqListenUrl;
    private String VIP;

    /**
     * Sets isLocal to false explicitly; every other field stays null.
     */
    public MusicInfo() {
        this.isLocal = false;
    }

    /**
     * Takes eight values but never singerId, which stays null. Two tracks built this way are equal
     * exactly when their musicIds match, because the helper treats null as equal to null. All
     * parameters are Strings, so two swapped arguments still compile without warning.
     */
    public MusicInfo(String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp, String isCollection, String isCpAuth) {
        this.isLocal = false;
        this.musicId = musicId;
        this.musicName = musicName;
        this.singerName = singerName;
        this.picUrl = picUrl;
        this.lrcUrl = lrcUrl;
        this.bmp = bmp;
        this.isCollection = isCollection;
        this.isCpAuth = isCpAuth;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // MusicInfo, and equals stays symmetric.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        MusicInfo mediaInfo = (MusicInfo) other;
        if (!equals(this.musicId, mediaInfo.musicId) || !equals(this.singerId, mediaInfo.singerId)) {
            return false;
        }
        return true;
    }

    /**
     * Overloads equals rather than overriding Object.equals. It returns true for the same
     * reference, including two nulls. Otherwise it defers to lhs.equals, so a null lhs with a
     * non-null rhs gives false.
     */
    public boolean equals(Object lhs, Object rhs) {
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

    public String[] getAlbumNames() {
        return this.albumNames;
    }

    public String getAlbumsId() {
        return this.albumsId;
    }

    public String getBmp() {
        return this.bmp;
    }

    public String getHqListenUrl() {
        return this.hqListenUrl;
    }

    public String getIsCollection() {
        return this.isCollection;
    }

    public String getIsCpAuth() {
        return this.isCpAuth;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getLength() {
        return this.length;
    }

    public String getListenUrl() {
        return this.listenUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getLrcUrl() {
        return this.lrcUrl;
    }

    public String getLyricAuthorName() {
        return this.lyricAuthorName;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public String getMusicName() {
        return this.musicName;
    }

    public String getMusicSource() {
        return this.musicSource;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getSingerId() {
        return this.singerId;
    }

    public String getSingerName() {
        return this.singerName;
    }

    public String getSongAuthorName() {
        return this.songAuthorName;
    }

    public String getSqListenUrl() {
        return this.sqListenUrl;
    }

    public String getVIP() {
        return this.VIP;
    }

    /**
     * Varargs packs the arguments into an Object array. Arrays.hashCode starts at 1 and, for each
     * element, takes 31 times the running value plus that element's hash, counting null as 0.
     */
    public int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * Uses the same fields as equals, so two equal tracks always hash alike.
     */
    public int hashCode() {
        // Example: with musicId "1" (hash 49) and singerId null, the result is 31*1+49 = 80, then
        // 31*80+0 = 2480. Both fields have setters, so set them before the instance goes into a
        // hash-based collection, or later lookups will miss it.
        return hash(this.musicId, this.singerId);
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    public void setAlbumNames(String[] albumNames) {
        this.albumNames = albumNames;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }

    public void setBmp(String bmp) {
        this.bmp = bmp;
    }

    public void setHqListenUrl(String hqListenUrl) {
        this.hqListenUrl = hqListenUrl;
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

    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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

    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSingerId(String singerId) {
        this.singerId = singerId;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongAuthorName(String songAuthorName) {
        this.songAuthorName = songAuthorName;
    }

    public void setSqListenUrl(String sqListenUrl) {
        this.sqListenUrl = sqListenUrl;
    }

    public void setVIP(String vip) {
        this.VIP = vip;
    }

    public String toJson() {
        // Joins the values by string concatenation. It includes resCode and resMsg from Result but
        // leaves out hqListenUrl, sqListenUrl, the author names, language, musicSource and VIP.
        return "{\"isLocal\":" + this.isLocal + ", \"localPath\":'" + this.localPath + '\'' + ", \"albumNames\":'" + this.albumNames + '\'' + ", \"albumsId\":'" + this.albumsId + '\'' + ", \"singerId\":'" + this.singerId + '\'' + ", \"length\":'" + this.length + '\'' + ", \"musicId\":'" + this.musicId + '\'' + ", \"musicName\":'" + this.musicName + '\'' + ", \"singerName\":'" + this.singerName + '\'' + ", \"picUrl\":'" + this.picUrl + '\'' + ", \"lrcUrl\":'" + this.lrcUrl + '\'' + ", \"bmp\":'" + this.bmp + '\'' + ", \"listenUrl\":'" + this.listenUrl + '\'' + ", \"isCollection\":'" + this.isCollection + '\'' + ", \"isCpAuth\":'" + this.isCpAuth + '\'' + ", \"resCode\":'" + this.resCode + '\'' + ", \"resMsg\":'" + this.resMsg + '\'' + '}';
    }

    public String toString() {
        // Covers every field this class declares and expands albumNames with Arrays.toString, but
        // leaves out the inherited resCode and resMsg.
        return "MusicInfo{isLocal=" + this.isLocal + ", localPath='" + this.localPath + '\'' + ", singerId='" + this.singerId + '\'' + ", musicId='" + this.musicId + '\'' + ", musicName='" + this.musicName + '\'' + ", singerName='" + this.singerName + '\'' + ", picUrl='" + this.picUrl + '\'' + ", lrcUrl='" + this.lrcUrl + '\'' + ", bmp='" + this.bmp + '\'' + ", listenUrl='" + this.listenUrl + '\'' + ", hqListenUrl='" + this.hqListenUrl + '\'' + ", sqListenUrl='" + this.sqListenUrl + '\'' + ", isCollection='" + this.isCollection + '\'' + ", isCpAuth='" + this.isCpAuth + '\'' + ", songAuthorName='" + this.songAuthorName + '\'' + ", lyricAuthorName='" + this.lyricAuthorName + '\'' + ", albumNames=" + Arrays.toString(this.albumNames) + ", length='" + this.length + '\'' + ", language='" + this.language + '\'' + ", albumsId='" + this.albumsId + '\'' + ", musicSource='" + this.musicSource + '\'' + ", vip='" + this.VIP + '\'' + '}';
    }
}
