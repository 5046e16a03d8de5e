package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, an emoji.
 */
public class UMEmoji extends BaseMediaObject {

    public UMEmoji(String url) {
        super(url);
    }
}
