package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): the server did not answer in time.
 */
public final class ServerTimeoutException extends ApiException {

    public ServerTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
