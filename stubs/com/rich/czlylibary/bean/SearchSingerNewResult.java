/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class SearchSingerNewResult extends Result {
    private SearchSinger searchSinger;

    public SearchSinger getSearchSinger() {
        return searchSinger;
    }

    /** One search block: its code (0 is success), its data, or the service's error text. */
    public static class SearchSinger implements Serializable {
        private int rc;
        private SearchSingerNewData data;
        private String error;

        public int getRc() {
            return rc;
        }

        public SearchSingerNewData getData() {
            return data;
        }

        public String getError() {
            return error;
        }
    }
}
