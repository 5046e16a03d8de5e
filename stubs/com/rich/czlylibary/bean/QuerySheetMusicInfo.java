/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.util.ArrayList;

public class QuerySheetMusicInfo extends Result {
    private ArrayList<MusicInfo> musicInfos;

    public ArrayList<MusicInfo> getMusicInfos() {
        return musicInfos;
    }

    public void setMusicInfos(ArrayList<MusicInfo> musicInfos) {
        this.musicInfos = musicInfos;
    }
}
