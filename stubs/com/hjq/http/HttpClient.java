package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

/**
 * Stand-in for the com.hjq.http library (not served): where each request starts.
 */
public final class HttpClient {

    private HttpClient() {}

    /** A request (sent as a JSON POST) tied to the owner's lifecycle. */
    public static PostRequest with(LifecycleOwner lifecycleOwner) {
        return new PostRequest(lifecycleOwner);
    }
}
