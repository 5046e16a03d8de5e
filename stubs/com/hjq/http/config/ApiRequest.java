package com.hjq.http.config;

/**
 * Stand-in for the com.hjq.http library (not served): a request's path under the server's base
 * URL; the object's other fields are the request body.
 */
public interface ApiRequest {

    String getApi();
}
