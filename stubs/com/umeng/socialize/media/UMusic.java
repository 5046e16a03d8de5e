package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, music.
 */
public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
