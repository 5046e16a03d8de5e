package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: shared media of type 16.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }

    @Override
    public int getShareType() {
        return 16;
    }
}
