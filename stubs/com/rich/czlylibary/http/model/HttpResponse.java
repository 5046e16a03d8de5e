/* Stand-in for the music SDK's response holder (com.rich.czlylibary is not served): a body or the error that replaced it. */
package com.rich.czlylibary.http.model;

public class HttpResponse<T> {
    private final T body;
    private final Throwable exception;
    private final int code;

    private HttpResponse(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> HttpResponse<T> success(T body, int code) {
        return new HttpResponse<>(body, null, code);
    }

    public static <T> HttpResponse<T> error(Throwable exception, int code) {
        return new HttpResponse<>(null, exception, code);
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public Throwable getError() {
        return exception;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
