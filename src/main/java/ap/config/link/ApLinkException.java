/*
 * Checked exception with either no message or a single text message.
 */
package ap.config.link;

public class ApLinkException extends Exception{
    public ApLinkException() {
    }

    public ApLinkException(String message) {
        super(message);
    }
}
