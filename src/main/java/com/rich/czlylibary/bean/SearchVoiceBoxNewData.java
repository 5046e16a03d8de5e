/*
 * Holds one voice-box search response: a result list plus several integer counters. All fields are
 * public with matching accessors. The ints default to 0 and the list to null, so an unset response
 * reads as empty totals with no list.
 */
package com.rich.czlylibary.bean;

import java.util.List;

public class SearchVoiceBoxNewData {
    /**
     * Kept apart from total; nothing here checks that one bounds the other or that either matches
     * the result list size.
     */
    public int fullSongTotal;
    /**
     * An int rather than a boolean; the code gives no meaning to particular values.
     */
    public int isFromCache;
    public List<SongNewVoiceBox> result;
    public int resultType;
    public int total;

    public SearchVoiceBoxNewData() {
    }

    public int getFullSongTotal() {
        return this.fullSongTotal;
    }

    public int getIsFromCache() {
        return this.isFromCache;
    }

    public List<SongNewVoiceBox> getResult() {
        return this.result;
    }

    public int getResultType() {
        return this.resultType;
    }

    public int getTotal() {
        return this.total;
    }

    public void setFullSongTotal(int fullSongTotal) {
        this.fullSongTotal = fullSongTotal;
    }

    public void setIsFromCache(int isFromCache) {
        this.isFromCache = isFromCache;
    }

    public void setResult(List<SongNewVoiceBox> result) {
        this.result = result;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
