/*
 * Pairs a count with a list of sheet track entries, inside a Result. Nothing here keeps count in
 * step with the list size; each is set on its own.
 */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformSheetMusicInfo extends Result implements Serializable {
    /**
     * Defaults to 0 and is not derived from musicInfos; a caller sets it separately.
     */
    private int count;
    private ArrayList<MusicInfoFromSheet> musicInfos;

    public PlatformSheetMusicInfo() {
    }

    public int getCount() {
        return this.count;
    }

    public ArrayList<MusicInfoFromSheet> getMusicInfos() {
        return this.musicInfos;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMusicInfos(ArrayList<MusicInfoFromSheet> musicInfos) {
        this.musicInfos = musicInfos;
    }

    /**
     * Prints only the list, by way of its own toString, and not count.
     */
    public String toString() {
        return "QuerySheetMusicInfo{musicInfos='" + this.musicInfos + '\'' + '}';
    }
}
