package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): the server could not be reached.
 */
public final class ServerErrorException extends ApiException {

    public ServerErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
