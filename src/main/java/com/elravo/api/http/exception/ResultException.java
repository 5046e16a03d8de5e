/*
 * Keeps the whole reply envelope beside the message. It is typed HttpData<?> because the payload
 * type varies from request to request, so readers get code and message but must cast any data.
 */
package com.elravo.api.http.exception;

import com.elravo.api.http.model.HttpData;
import com.hjq.http.exception.ApiException;

/**
 * The server answered, but with a code other than success: the reply is kept so that the
 * screens can read its code and message.
 */
public final class ResultException extends ApiException {

    private final HttpData<?> mData;

    public ResultException(String message, HttpData<?> data) {
        super(message);
        mData = data;
    }

    public HttpData<?> getHttpData() {
        return mData;
    }
}
