package com.microsoft.signalr;

/**
 * Part of the stand-in for the SignalR Java client (com.microsoft.signalr is not served here):
 * the transports a connection may ask for. The stand-in always uses WebSockets.
 */
public enum TransportEnum {
    ALL,
    WEBSOCKETS,
    LONG_POLLING
}
