/*
 * Holds the six fields of a WeChat payment order as strings, each filled by its own setter. The
 * class declares no getters, and nothing in it checks or derives a value.
 */
package app.bean;

/**
 * The order a WeChat payment needs, as the order service returned it.
 */
public class PayState {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * The timestamp stays a string, in the form it was returned.
     */
    private String timestamp;
    private String sign;
    private String appId;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
