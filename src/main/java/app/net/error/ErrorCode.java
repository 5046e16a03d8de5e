/*
 * Defines the numbered errors a received message can fail with; each constant carries a numeric
 * code and a message text, returned through the ErrorDefinition getters.
 */
package app.net.error;

/**
 * Errors found in a received message before it is handed to the listener.
 */
public enum ErrorCode implements ErrorDefinition {
    /** The message type is missing or not positive. */
    MSG_IDER(1001, "invalid message type"),
    /** The session id is missing or not positive. */
    MSG_DEER(1002, "invalid session id");

    private final Integer code;
    private final String message;

    ErrorCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Integer getCode() {
        return code;
    }
}
