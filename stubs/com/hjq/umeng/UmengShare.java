package com.hjq.umeng;

/**
 * Stand-in for the com.hjq.umeng library: the outcome of a share.
 */
public final class UmengShare {

    private UmengShare() {
    }

    public interface OnShareListener {
        default void onSucceed(Platform platform) {
        }

        default void onError(Platform platform, Throwable t) {
        }

        default void onCancel(Platform platform) {
        }
    }
}
