package com.hjq.http.exception;

import okhttp3.Response;

/**
 * Stand-in for the com.hjq.http library (not served): the server answered with an HTTP error status.
 */
public final class ResponseException extends ApiException {

    public ResponseException(String message, Response response) {
        super(message);
    }
}
