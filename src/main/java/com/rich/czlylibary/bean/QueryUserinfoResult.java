/*
 * Holds two strings, a UID and a member type, on top of the Result status fields. Neither is
 * validated, and both start as null.
 */
package com.rich.czlylibary.bean;

public class QueryUserinfoResult extends Result {
    private String UID;
    private String memberType;

    public QueryUserinfoResult() {
    }

    public String getMemberType() {
        return this.memberType;
    }

    public String getUID() {
        return this.UID;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
