/*
 * Holds a single public static PayListener that any code can set or read.
 */
package app.util;

import app.sdk.hope.callback.PayListener;

public class GlobalConfig {
    /**
     * 获取支付结果回调
     */
    public static PayListener config;
}
