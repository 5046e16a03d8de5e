/*
 * Two message categories, device and application; AppSender uses APP_MSG.
 */
package app.net.message;

public enum MessageKind {
    /* 设备信息 */
    DEVICE_MSG,

    /* 软件应用 */
    APP_MSG;
}
