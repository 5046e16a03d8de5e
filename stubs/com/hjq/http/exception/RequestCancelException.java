package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): the request was closed before its reply came.
 */
public final class RequestCancelException extends ApiException {

    public RequestCancelException(String message, Throwable cause) {
        super(message, cause);
    }
}
