/*
 * A checked exception carrying a message and its underlying cause.
 */
package ap.config;

/**
 * 配网过程中的意外错误（网络、加解密等）
 */
public class ApConfigException extends Exception {
    public ApConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
