/*
 * Carries a single token string next to the result fields inherited from Result; the token stays
 * null until it is set.
 */
package com.rich.czlylibary.bean;

public class CommonGetToken extends Result {
    private String miguToken;

    public CommonGetToken() {
    }

    public String getMiguToken() {
        return this.miguToken;
    }

    public void setMiguToken(String miguToken) {
        this.miguToken = miguToken;
    }
}
