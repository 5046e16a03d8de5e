/*
 * Wraps a list of channel entries in a Result; the list is stored and returned as given, without a
 * copy or a default.
 */
package com.rich.czlylibary.bean;

import java.util.List;

public class MiguAppFMResult extends Result {
    private List<MiguAppColumnContent> contents;

    public MiguAppFMResult() {
    }

    public List<MiguAppColumnContent> getContents() {
        return this.contents;
    }

    public void setContents(List<MiguAppColumnContent> contents) {
        this.contents = contents;
    }
}
