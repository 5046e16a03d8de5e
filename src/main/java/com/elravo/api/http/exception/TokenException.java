/*
 * Carries only a message; unlike ResultException, no reply envelope is kept.
 */
package com.elravo.api.http.exception;

import com.hjq.http.exception.ApiException;

/**
 * The server refused the sign-in token (missing or expired).
 */
public final class TokenException extends ApiException {

    public TokenException(String message) {
        super(message);
    }
}
