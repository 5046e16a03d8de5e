package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, a video.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
