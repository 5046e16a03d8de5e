package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 4.
 */
public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 4;
    }
}
