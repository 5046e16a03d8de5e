/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {
    private String groupId;
    private String groupName;
    private String remark;
    private int priority;
    private List<TagInfo> tagInfos;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRemark() {
        return remark;
    }

    public int getPriority() {
        return priority;
    }

    public List<TagInfo> getTagInfos() {
        return tagInfos;
    }
}
