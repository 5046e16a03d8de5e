package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, an image.
 */
public class UMImage extends BaseMediaObject {

    public UMImage(String url) {
        super(url);
    }
}
