package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 256.
 */
public class UMQQMini extends BaseMediaObject {

    public UMQQMini(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 256;
    }
}
