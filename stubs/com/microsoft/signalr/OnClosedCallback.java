package com.microsoft.signalr;

/**
 * Part of the stand-in for the SignalR Java client: told when a connection ends, with the
 * exception that ended it, or null when it was stopped.
 */
public interface OnClosedCallback {
    void invoke(Exception exception);
}
