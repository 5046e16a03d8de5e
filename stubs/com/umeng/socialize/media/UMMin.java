package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, a mini program.
 */
public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        super(url);
    }
}
