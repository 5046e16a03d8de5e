/*
 * Serializable holder for one protocol message's fields. Each field is set independently through
 * setters, with no validation, and read back through getters, so any boxed field may be null.
 */
package app.net.message;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Message2 implements Serializable {
    private Long sessionId;
    /**
     * flag is a primitive byte that defaults to 0, while the boxed fields start as null.
     */
    private byte flag;
    private Byte version;  // 版本号
    private Byte mode;
    private Integer type;
    private String payload;
    private String signature;

    /**
     * length has its own setter, and nothing here derives it from the payload.
     */
    private Integer length;

    @Nullable
    public final Integer getLength() {
        return length;
    }

    @Nullable
    public final Long getSessionId() {
        return sessionId;
    }

    public final void setLength(@Nullable Integer value) {
        length = value;
    }

    public final void setFlag(byte flag) {
        this.flag = flag;
    }

    public final void setMode(@Nullable Byte mode) {
        this.mode = mode;
    }

    public final void setType(@Nullable Integer type) {
        this.type=type;
    }

    public final void setSessionId(@Nullable Long value) {
        this.sessionId = value;
    }

    public final void setPayload(@Nullable String value) {
        this.payload = value;
    }

    @Nullable
    public final String getPayload() {
        return payload;
    }

    public final void setVersion(@Nullable Byte version) {
        this.version = version;
    }

    /**
     * The parameter named lenght is stored in signature, not in length.
     */
    public final void setSignature(@Nullable String lenght) {
        this.signature = lenght;
    }

    @Nullable
    public final String getSignature() {
        return signature;
    }

    @Nullable
    public final Byte getMode() {
        return mode;
    }

    @Nullable
    public final Integer getType() {
        return type;
    }

    @Nullable
    public final Byte getFlag() {
        return flag;
    }

    @Nullable
    public final Byte getVersion() {
        return version;
    }

}
