/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class SearchVoiceBoxNewRsp implements Serializable {
    private int rc;
    private SearchVoiceBoxNewData data;
    private String error;

    public int getRc() {
        return rc;
    }

    public SearchVoiceBoxNewData getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
