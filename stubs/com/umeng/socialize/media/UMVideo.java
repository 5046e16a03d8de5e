package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 8.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 8;
    }
}
