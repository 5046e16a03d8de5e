package com.hjq.umeng;

/**
 * Stand-in for the com.hjq.umeng library: the places a share can go.
 */
public enum Platform {
    WECHAT,
    CIRCLE,
    QQ,
    QZONE
}
