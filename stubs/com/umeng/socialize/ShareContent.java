package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK: the text and media of a share; its type is that of the media
 * (16 a web link), else text (1).
 */
public class ShareContent {

    public BaseMediaObject mMedia;
    public String mText;

    public int getShareType() {
        return mMedia != null ? mMedia.getShareType() : 1;
    }
}
