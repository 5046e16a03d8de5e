/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

import java.util.List;

public class QueryTagInfo extends Result {
    private List<GroupInfo> groupInfos;

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }
}
