/*
 * Loads the persisted cookies into the memory store once at construction. Responses add their
 * cookies to memory and the persistent ones to the preferences. Each request prunes expired
 * cookies from both stores before returning those that match the URL.
 */
package app.hope.pay.net.cookie;

import app.hope.pay.net.cookie.cache.MemoryCookieStore;
import app.hope.pay.net.cookie.persistence.PrefsCookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar for the pay and account requests: cookies live in memory, and those with an
 * expiry date are also kept in the preferences, so a sign-in survives a restart.
 */
public class PersistentCookieJar implements CookieJar {
    private final MemoryCookieStore cache;
    private final PrefsCookieStore persistor;

    public PersistentCookieJar(MemoryCookieStore cache, PrefsCookieStore persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // persistent() is true for cookies with an expiry; session cookies stay in memory only
            // and are gone after a restart.
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cache.getAll()) {
            // A cookie that expires exactly now is still sent; one past expiry is dropped whatever
            // its URL, and removing it mid-loop works because getAll returns a copy.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                cache.remove(cookie);
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
