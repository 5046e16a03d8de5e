/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class AlbumNew implements Serializable {
    private String id;
    private String name;
    private String singerName;
    private String albumPic;
    private int fullSongTotal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public int getFullSongTotal() {
        return fullSongTotal;
    }

    public void setFullSongTotal(int fullSongTotal) {
        this.fullSongTotal = fullSongTotal;
    }
}
