/*
 * Saves OkHttp cookies in a private preferences file and reads them back. Each cookie sits under a
 * key built from its scheme, domain, path and name. The value is an origin URL and the cookie's
 * Set-Cookie text, joined by a newline. loadAll parses these values back, and saveAll and
 * removeAll edit entries through the same key.
 */
package app.hope.pay.net.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that outlive the session in the app's preferences, each under its
 * name, domain and path, as its origin URL and Set-Cookie text.
 */
public class PrefsCookieStore {
    private static final String SEPARATOR = "\n";
    private final SharedPreferences preferences;

    public PrefsCookieStore(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /**
     * Secure cookies are keyed under https and the rest under http, so a secure cookie and a plain
     * cookie with the same name, domain and path are kept as two entries. Saving a cookie with an
     * existing key overwrites that entry.
     */
    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The limit of 2 splits only at the first newline, so parts[0] is the URL and the rest
            // is the cookie text. An entry without a newline gives one part and is skipped.
            String[] parts = String.valueOf(entry.getValue()).split(SEPARATOR, 2);
            HttpUrl url = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            Cookie cookie = url != null ? Cookie.parse(url, parts[1]) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
            editor.putString(key(cookie), url + SEPARATOR + cookie);
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }
}
