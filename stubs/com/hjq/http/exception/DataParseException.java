package com.hjq.http.exception;

/**
 * Stand-in for the com.hjq.http library (not served): the reply could not be read or parsed.
 */
public final class DataParseException extends ApiException {

    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
