/*
 * Read after each request. Both checks compare code with a constant, so any other value, for
 * example 500, is neither a success nor a token failure.
 */
package com.elravo.api.http.model;

/**
 * The server's reply envelope: a business code, a message, and the payload of type T.
 * Code 10000 means the request succeeded; RequestHandler turns any other code into a
 * ResultException (or a TokenException when the sign-in is no longer valid).
 */
public class HttpData<T> {

    /** The code the server sends when a request succeeded. */
    public static final int CODE_SUCCEED = 10000;

    /** The code the server sends when the token is missing or no longer valid. */
    public static final int CODE_TOKEN_FAILURE = 401;

    private int code;
    private String message;
    /**
     * Typed by the caller; nothing here checks that it is set when code is not success.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * True only for an exact match; an envelope whose code was never set reads 0 and counts as
     * failed.
     */
    public boolean isRequestSucceed() {
        return code == CODE_SUCCEED;
    }

    public boolean isTokenFailure() {
        return code == CODE_TOKEN_FAILURE;
    }
}
