package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, a web link.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
