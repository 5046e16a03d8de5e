package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): no network is connected.
 */
public final class NetworkErrorException extends ApiException {

    public NetworkErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
