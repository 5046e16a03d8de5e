package com.microsoft.signalr;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in for the SignalR Java client (com.microsoft.signalr is not served here):
 * builds a {@link HubConnection}. The system property {@value #URL_PROPERTY}, when set, replaces
 * the hub URL the app names, so that the app talks to the hub stand-in on this machine.
 */
public class HubConnectionBuilder {
    /** The setting that points every hub connection at another URL. */
    public static final String URL_PROPERTY = "elravo.hub.url";

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private HubConnectionBuilder(String url) {
        this.url = url;
    }

    public static HubConnectionBuilder create(String url) {
        return new HubConnectionBuilder(System.getProperty(URL_PROPERTY, url));
    }

    public HubConnectionBuilder withTransport(TransportEnum transport) {
        // The transport asked for is ignored and a WebSocket is always used; the SignalR client
        // honours the choice, such as LONG_POLLING.
        return this;
    }

    public HubConnectionBuilder withHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Negotiation is never done: the stand-in opens the WebSocket directly. */
    public HubConnectionBuilder shouldSkipNegotiate(boolean skipNegotiate) {
        return this;
    }

    public HubConnection build() {
        return new HubConnection(url, headers);
    }
}
