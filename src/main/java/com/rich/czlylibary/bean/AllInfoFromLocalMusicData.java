/*
 * Groups what was gathered from local music into one object: album and artist lists, a folder, and
 * the track list. The fields are public and also have getters and setters, so both routes read and
 * write the same references. Nothing is filled until a caller sets it, so every field may be null.
 */
package com.rich.czlylibary.bean;

import java.util.List;

public class AllInfoFromLocalMusicData {
    public List<AlbumNew> albumList;
    public List<SingerNew> artists;
    public MusicFolder musicFolder;
    public List<MusicInfo> musicInfoList;

    public AllInfoFromLocalMusicData() {
    }

    public List<AlbumNew> getAlbumList() {
        return this.albumList;
    }

    public List<SingerNew> getArtists() {
        return this.artists;
    }

    public MusicFolder getMusicFolder() {
        return this.musicFolder;
    }

    public List<MusicInfo> getMusicInfoList() {
        return this.musicInfoList;
    }

    public void setAlbumList(List<AlbumNew> albumList) {
        this.albumList = albumList;
    }

    public void setArtists(List<SingerNew> artists) {
        this.artists = artists;
    }

    public void setMusicFolder(MusicFolder musicFolder) {
        this.musicFolder = musicFolder;
    }

    public void setMusicInfoList(List<MusicInfo> musicInfoList) {
        this.musicInfoList = musicInfoList;
    }
}
