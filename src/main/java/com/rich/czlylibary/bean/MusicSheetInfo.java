/*
 * Describes one music sheet: its ids, title, description, images, counts, tempo bounds and
 * collection flag, plus the status fields from Result. Every value, including counts and bpm
 * bounds, is held as a String, so callers parse numbers themselves and must handle null or
 * non-numeric text. The long constructor fills eleven fields, and the rest are set through setters
 * afterwards.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class MusicSheetInfo extends Result implements Serializable {
    /**
     * A String rather than a number; it may be null or non-numeric, so check it before parsing.
     */
    private String auditionCount;
    private String description;
    private String imgUrl;
    private String isCollection;
    private String length;
    /**
     * maxBpm and minBpm are both Strings. No code here checks that min is not above max or that
     * either one parses.
     */
    private String maxBpm;
    private String minBpm;
    /**
     * Held as text, independent of any track list; nothing here ties it to an actual count of
     * tracks.
     */
    private String musicCount;
    private String musicSheetId;
    private String musicSheetType;
    private String playListSheetId;
    private String smallImgUrl;
    private String title;
    private String typeId;

    /**
     * Leaves every field null.
     */
    public MusicSheetInfo() {
    }

    /**
     * Sets eleven fields in an order that differs from their declaration order. length,
     * musicSheetType and smallImgUrl are not parameters and stay null until set. All arguments are
     * Strings, so passing minBpm and maxBpm in swapped places, or musicCount for auditionCount,
     * compiles without error.
     */
    public MusicSheetInfo(String musicSheetId, String typeId, String title, String description, String imgUrl, String auditionCount, String minBpm, String maxBpm, String isCollection, String musicCount, String playListSheetId) {
        this.musicSheetId = musicSheetId;
        this.typeId = typeId;
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
        this.auditionCount = auditionCount;
        this.minBpm = minBpm;
        this.maxBpm = maxBpm;
        this.isCollection = isCollection;
        this.musicCount = musicCount;
        this.playListSheetId = playListSheetId;
    }

    public String getAuditionCount() {
        return this.auditionCount;
    }

    public String getDescription() {
        return this.description;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getIsCollection() {
        return this.isCollection;
    }

    public String getLength() {
        return this.length;
    }

    public String getMaxBpm() {
        return this.maxBpm;
    }

    public String getMinBpm() {
        return this.minBpm;
    }

    public String getMusicCount() {
        return this.musicCount;
    }

    public String getMusicSheetId() {
        return this.musicSheetId;
    }

    public String getMusicSheetType() {
        return this.musicSheetType;
    }

    public String getPlayListSheetId() {
        return this.playListSheetId;
    }

    public String getSmallImgUrl() {
        return this.smallImgUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public void setAuditionCount(String auditionCount) {
        this.auditionCount = auditionCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMaxBpm(String maxBpm) {
        this.maxBpm = maxBpm;
    }

    public void setMinBpm(String minBpm) {
        this.minBpm = minBpm;
    }

    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
    }

    public void setMusicSheetId(String musicSheetId) {
        this.musicSheetId = musicSheetId;
    }

    public void setMusicSheetType(String musicSheetType) {
        this.musicSheetType = musicSheetType;
    }

    public void setPlayListSheetId(String playListSheetId) {
        this.playListSheetId = playListSheetId;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Prints all fourteen declared fields in order, musicSheetId first and playListSheetId last;
     * the inherited resCode and resMsg are not included.
     */
    public String toString() {
        return "MusicSheetInfo{musicSheetId='" + this.musicSheetId + '\'' + ", typeId='" + this.typeId + '\'' + ", title='" + this.title + '\'' + ", description='" + this.description + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", smallImgUrl='" + this.smallImgUrl + '\'' + ", auditionCount='" + this.auditionCount + '\'' + ", minBpm='" + this.minBpm + '\'' + ", maxBpm='" + this.maxBpm + '\'' + ", isCollection='" + this.isCollection + '\'' + ", musicCount='" + this.musicCount + '\'' + ", musicSheetType='" + this.musicSheetType + '\'' + ", length='" + this.length + '\'' + ", playListSheetId='" + this.playListSheetId + '\'' + '}';
    }
}
