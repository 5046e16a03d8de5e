/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class SearchAlbumsNewResult extends Result {
    private SearchAlbum searchAlbum;

    public SearchAlbum getSearchAlbum() {
        return searchAlbum;
    }

    public void setSearchAlbum(SearchAlbum searchAlbum) {
        this.searchAlbum = searchAlbum;
    }

    /** One search block: its code (0 is success), its data, or the service's error text. */
    public static class SearchAlbum implements Serializable {
        private int rc;
        private SearchAlbumNewData data;
        private String error;

        public int getRc() {
            return rc;
        }

        public void setRc(int rc) {
            this.rc = rc;
        }

        public SearchAlbumNewData getData() {
            return data;
        }

        public void setData(SearchAlbumNewData data) {
            this.data = data;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
