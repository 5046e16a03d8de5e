package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): the base of every request failure.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
