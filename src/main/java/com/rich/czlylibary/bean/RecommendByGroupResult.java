/*
 * Carries a grouped recommendation result: a log id, two strings f and u, and two lists of song
 * entries, quanquid_list and songid_list. It inherits the Result status fields. Each list is
 * stored and returned by reference, without copying, and stays null if it is never set.
 */
package com.rich.czlylibary.bean;

import java.util.List;

public class RecommendByGroupResult extends Result {
    // Field names mirror the keys of the service response
    private String f;
    private String logId;
    /**
     * Each list is independent of the other; nothing here merges them, removes duplicates between
     * them, or keeps their sizes related.
     */
    private List<RecommendSongInfo> quanquid_list;
    private List<RecommendSongInfo> songid_list;
    private String u;

    public RecommendByGroupResult() {
    }

    public String getF() {
        return this.f;
    }

    public String getLogId() {
        return this.logId;
    }

    public List<RecommendSongInfo> getQuanquid_list() {
        return this.quanquid_list;
    }

    public List<RecommendSongInfo> getSongid_list() {
        return this.songid_list;
    }

    public String getU() {
        return this.u;
    }

    public void setF(String f) {
        this.f = f;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setQuanquid_list(List<RecommendSongInfo> quanquid_list) {
        this.quanquid_list = quanquid_list;
    }

    public void setSongid_list(List<RecommendSongInfo> songid_list) {
        this.songid_list = songid_list;
    }

    public void setU(String u) {
        this.u = u;
    }
}
