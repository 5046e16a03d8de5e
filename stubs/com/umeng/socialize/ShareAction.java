package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for the Umeng share SDK (an outside service): holds what a share would send.
 */
public class ShareAction {

    private final ShareContent content = new ShareContent();

    /**
     * Ignores the activity, which the real SDK keeps.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(BaseMediaObject media) {
        content.mMedia = media;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareContent getShareContent() {
        return content;
    }
}
