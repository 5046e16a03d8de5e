package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 64.
 */
public class UMEmoji extends BaseMediaObject {

    public UMEmoji(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 64;
    }
}
