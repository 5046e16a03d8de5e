/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MusicFolder implements Serializable {
    private Map<String, List<MusicInfo>> musicFolders;

    public void setMusicFolders(Map<String, List<MusicInfo>> musicFolders) {
        this.musicFolders = musicFolders;
    }
}
