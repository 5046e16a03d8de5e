package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media with its address.
 */
public abstract class BaseMediaObject {

    private final String url;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
