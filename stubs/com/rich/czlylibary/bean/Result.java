/* Stand-in for the music SDK's result base (com.rich.czlylibary is not served): the server's result code and message. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class Result implements Serializable {
    protected String resCode;
    protected String resMsg;

    public String getResCode() {
        return resCode;
    }
}
