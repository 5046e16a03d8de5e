/*
 * Config command that fixes the command id at 30005 and optionally takes its payload in the
 * constructor.
 */
package ap.config.link;

/**
 * 配网指令
 */
public class ApLinkConfigCommand extends ApLinkCommand<ApLinkConfigPayload> {

    public ApLinkConfigCommand() {
        super();
        setId(30005);
    }

    /**
     * Calls this() first so the id is set before the payload is attached.
     */
    public ApLinkConfigCommand(ApLinkConfigPayload payload) {
        this();
        setPayload(payload);
    }
}
