/*
 * Base for device replies carrying a result code under JSON key RC, which stays -1 until set; each
 * subclass names the message ID that counts as success.
 */
package ap.config.link;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class DeviceResult<T extends DeviceInfo> extends ApLinkCommand<T> {
    @JSONField(name = "RC")
    private int resultCode = -1;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Only code 2 means cancelled; the -1 default counts as not cancelled.
     */
    public boolean isNotCancelled() {
        return resultCode != 2;
    }

    /**
     * Needs code 0 and an ID matching getResultType, e.g. 30008 for ConnectResult.
     */
    public boolean isSuccess() {
        return resultCode == 0 && getId() == getResultType();
    }

    /**
     * 期望的结果消息ID
     */
    public abstract int getResultType();

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{resultCode=" + resultCode + "} " + super.toString();
    }
}
