/*
 * Generic command holding a numeric command id and a typed payload, which fastjson maps to JSON
 * keys "CID" and "PL". Subclasses fix the id and the payload type.
 */
package ap.config.link;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一般指令
 */
public class ApLinkCommand<T extends DeviceInfo> {
    @JSONField(name = "CID")
    private int id;
    @JSONField(name = "PL")
    private T payload;

    public int getId() {
        return id;
    }

    /**
     * Returns the payload's MAC despite the method name, or null when no payload is set.
     */
    public String getPayloadType() {
        return payload != null ? payload.getMac() : null;
    }

    public T getPayload() {
        return payload;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ApLinkCommand{" +
                "id='" + id + '\'' +
                ", payload=" + payload +
                '}';
    }

}
