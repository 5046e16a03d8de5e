package com.microsoft.signalr;

/**
 * Part of the stand-in for the SignalR Java client: a handler of a hub method with one argument.
 */
public interface Action1<T1> {
    void invoke(T1 param1);
}
