/*
 * Keys each cookie by scheme, domain, path and name in an insertion-ordered map, so adding a
 * cookie with the same key replaces the old one in its original position.
 */
package app.hope.pay.net.cookie.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * The cookies of this run, one per name, domain and path; a newer cookie replaces the older one.
 */
public class MemoryCookieStore {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    static String key(Cookie cookie) {
        // The secure flag is part of the key, so a secure cookie and a plain cookie with the same
        // name, domain and path are stored apart.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public synchronized List<Cookie> getAll() {
        // Returns a copy, so callers may remove cookies while iterating over it.
        return new ArrayList<>(cookies.values());
    }

    public synchronized void remove(Cookie cookie) {
        cookies.remove(key(cookie));
    }
}
