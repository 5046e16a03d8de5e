/* Stand-in for the music SDK's single-result local callback (com.rich.czlylibary is not served), written from its callers. */
package com.rich.czlylibary.sdk;

public interface LocalMusicCallback<T> {
    void onFinish(T result);
}
