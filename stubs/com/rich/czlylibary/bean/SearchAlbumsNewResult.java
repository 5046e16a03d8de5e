/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class SearchAlbumsNewResult extends Result {
    private SearchAlbum searchAlbum;

    public SearchAlbum getSearchAlbum() {
        return searchAlbum;
    }

    /** One search block: its code (0 is success), its data, or the service's error text. */
    public static class SearchAlbum implements Serializable {
        private int rc;
        private SearchAlbumNewData data;
        private String error;

        public int getRc() {
            return rc;
        }

        public SearchAlbumNewData getData() {
            return data;
        }

        public String getError() {
            return error;
        }
    }
}
