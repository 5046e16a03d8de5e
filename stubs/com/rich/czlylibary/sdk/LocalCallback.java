/* Stand-in for the music SDK's local-query callback (com.rich.czlylibary is not served), written from its callers. */
package com.rich.czlylibary.sdk;

import java.util.List;

public interface LocalCallback<T> {
    void finish(List<T> list);

    void error(String message);
}
