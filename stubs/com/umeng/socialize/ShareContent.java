package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK: the text and media of a share; its type is 16 for a web link,
 * the one type its callers tell apart, else 0.
 */
public class ShareContent {

    public BaseMediaObject mMedia;
    public String mText;

    /**
     * Other media give 0 here, not their SDK types.
     */
    public int getShareType() {
        return mMedia instanceof UMWeb ? 16 : 0;
    }
}
