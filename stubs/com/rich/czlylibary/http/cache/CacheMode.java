/* Stand-in for the music SDK's cache modes (com.rich.czlylibary is not served): only NO_CACHE is used. */
package com.rich.czlylibary.http.cache;

public enum CacheMode {
    NO_CACHE
}
