package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 128.
 */
public class UMMin extends BaseMediaObject {

    public UMMin(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 128;
    }
}
