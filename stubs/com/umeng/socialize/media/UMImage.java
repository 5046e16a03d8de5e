package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 2.
 */
public class UMImage extends BaseMediaObject {

    public UMImage(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 2;
    }
}
