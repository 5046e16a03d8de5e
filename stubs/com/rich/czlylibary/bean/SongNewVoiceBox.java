/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

/** One song found by a voice-box search: its name, composers and the playable versions. */
public class SongNewVoiceBox implements Serializable {
    private String name;
    private List<String> composer;
    private FullSong[] fullSongs;

    public String getName() {
        return name;
    }

    public List<String> getComposer() {
        return composer;
    }

    public FullSong[] getFullSongs() {
        return fullSongs;
    }

    /** A playable version of the song, named by its copyright id. */
    public static class FullSong implements Serializable {
        private String copyrightId;

        public String getCopyrightId() {
            return copyrightId;
        }
    }
}
