package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media, a QQ mini program.
 */
public class UMQQMini extends BaseMediaObject {

    public UMQQMini(String url) {
        super(url);
    }
}
