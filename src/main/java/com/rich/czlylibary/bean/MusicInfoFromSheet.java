/*
 * Holds one track entry from a sheet listing, with the Result status fields it inherits. It
 * mirrors the full track record minus the three listen URLs and the VIP value. Identity again
 * rests on musicId and singerId only. equals compares them null-tolerantly, and hashCode hashes
 * the same pair, so tracks that differ in any other field are treated as duplicates in sets and
 * maps. It is a separate class with its own getClass check, so it never equals a full track
 * record, even with matching ids.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.Arrays;

public class MusicInfoFromSheet extends Result implements Serializable {
    /**
     * The array reference is stored and returned as is, so outside edits to it show up here.
     */
    private String[] albumNames;
    private String albumsId;
    private String bmp;
    private String isCollection;
    private String isCpAuth;
    /**
     * Starts false and changes only through setLocal; equality ignores it.
     */
    private boolean isLocal;
    private String language;
    private String length;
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

    /**
     * Sets isLocal explicitly; all other fields start as null.
     */
    public MusicInfoFromSheet() {
        this.isLocal = false;
    }

    /**
     * singerId is not a parameter and stays null. Two instances built this way are therefore equal
     * whenever their musicIds are equal, including when both are null. The eight String parameters
     * can be swapped without a compile error.
     */
    public MusicInfoFromSheet(String musicId, String musicName, String singerName, String picUrl, String lrcUrl, String bmp, String isCollection, String isCpAuth) {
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
        // Comparing exact classes keeps equality symmetric with any subclass; a subclass instance
        // is never equal to a base instance.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        MusicInfoFromSheet mediaInfo = (MusicInfoFromSheet) other;
        if (!equals(this.musicId, mediaInfo.musicId) || !equals(this.singerId, mediaInfo.singerId)) {
            return false;
        }
        return true;
    }

    /**
     * Overloads rather than overrides equals. Two nulls count as equal, and a null lhs against a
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

    /**
     * Arrays.hashCode over the packed varargs: start at 1, multiply by 31 and add each element's
     * hash, with null adding 0.
     */
    public int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * Hashes the same two fields that equals reads, musicId and singerId.
     */
    public int hashCode() {
        // Example: musicId "1" (hash 49) and singerId "2" (hash 50) give 31*1+49 = 80, then
        // 31*80+50 = 2530. Both values have setters, so change them only while the instance sits
        // in no hash-based collection.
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

    public String toJson() {
        // Concatenates the listed fields together with resCode and resMsg from Result; language,
        // musicSource and the author names are left out.
        return "{\"isLocal\":" + this.isLocal + ", \"localPath\":'" + this.localPath + '\'' + ", \"albumNames\":'" + this.albumNames + '\'' + ", \"albumsId\":'" + this.albumsId + '\'' + ", \"singerId\":'" + this.singerId + '\'' + ", \"length\":'" + this.length + '\'' + ", \"musicId\":'" + this.musicId + '\'' + ", \"musicName\":'" + this.musicName + '\'' + ", \"singerName\":'" + this.singerName + '\'' + ", \"picUrl\":'" + this.picUrl + '\'' + ", \"lrcUrl\":'" + this.lrcUrl + '\'' + ", \"bmp\":'" + this.bmp + '\'' + ", \"isCollection\":'" + this.isCollection + '\'' + ", \"isCpAuth\":'" + this.isCpAuth + '\'' + ", \"resCode\":'" + this.resCode + '\'' + ", \"resMsg\":'" + this.resMsg + '\'' + '}';
    }

    public String toString() {
        // Expands albumNames with Arrays.toString and, unlike the full track record's toString,
        // ends with the inherited resCode and resMsg.
        return "MusicInfo{isLocal=" + this.isLocal + ", localPath='" + this.localPath + '\'' + ", singerId='" + this.singerId + '\'' + ", musicId='" + this.musicId + '\'' + ", musicName='" + this.musicName + '\'' + ", singerName='" + this.singerName + '\'' + ", picUrl='" + this.picUrl + '\'' + ", lrcUrl='" + this.lrcUrl + '\'' + ", bmp='" + this.bmp + '\'' + ", isCollection='" + this.isCollection + '\'' + ", isCpAuth='" + this.isCpAuth + '\'' + ", songAuthorName='" + this.songAuthorName + '\'' + ", lyricAuthorName='" + this.lyricAuthorName + '\'' + ", albumNames=" + Arrays.toString(this.albumNames) + ", length='" + this.length + '\'' + ", language='" + this.language + '\'' + ", albumsId='" + this.albumsId + '\'' + ", musicSource='" + this.musicSource + '\'' + ", resCode='" + this.resCode + '\'' + ", resMsg='" + this.resMsg + '\'' + '}';
    }
}
