/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private String tagId;
    private String tagName;
    private String remark;
    private int priority;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getRemark() {
        return remark;
    }

    public int getPriority() {
        return priority;
    }
}
