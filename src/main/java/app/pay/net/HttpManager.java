/*
 * Builds one shared OkHttpClient for the app's network calls and hands it out through a holder
 * singleton. setContext must run before the first getClient call, or getClient throws. The client
 * is built lazily on that first call and reused afterwards, so the cache directory, cookie setup
 * and logging flag are fixed at that moment. Calling setLoggingEnabled after the client exists has
 * no effect.
 */
package app.pay.net;

import android.content.Context;
import android.os.Environment;

import app.hope.pay.net.cookie.PersistentCookieJar;
import app.hope.pay.net.cookie.cache.MemoryCookieStore;
import app.hope.pay.net.cookie.persistence.PrefsCookieStore;
import app.util.Ipv4FirstDns;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpManager {
	private OkHttpClient client;
	/**
	 * Static so it can be set before the singleton is used. It provides both the cache directory
	 * and the context for the preferences cookie store.
	 */
	private static Context context;
	/**
	 * Read only while the client is being built.
	 */
	private static boolean loggingEnabled = false;

	private HttpManager() {
	}

	public static HttpManager getInstance() {
		return ClientHolder.getInstance();
	}

	public static void setLoggingEnabled(boolean value) {
		loggingEnabled = value;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Uses the app's external cache directory when external storage is mounted, and the storage
	 * root when it is mounted but that directory is null. Otherwise it uses the internal cache
	 * directory.
	 */
	public String getCachePath(Context context) {
		String cachePath;
		String path;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir == null) {
				cachePath = Environment.getExternalStorageDirectory().getPath();
			} else {
				cachePath = externalCacheDir.getPath();
			}
			path = cachePath;
		} else {
			File file = context.getCacheDir();
			path = file.getPath();
		}
		return path;
	}

	/**
	 * Not synchronized: the null check and assignment assume callers do not race on the first
	 * build.
	 */
	public OkHttpClient getClient() {
		if (context == null) {
			throw new IllegalStateException("context is null,please use NetFacade.init() first");
		}
		if (client == null) {
			File cacheDir = new File(getCachePath(context), "Http_Cache");
			// Installs a JVM-wide java.net cookie handler that accepts all cookies. OkHttp itself
			// does not read it; the client's cookies go through the jar set on the builder.
			CookieManager cookieManager = new CookieManager();
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cookieManager);
			PersistentCookieJar jar = new PersistentCookieJar(new MemoryCookieStore(), new PrefsCookieStore(context));
			// Cache size is cast to long before multiplying: 20 * 1024 * 1024 = 20,971,520 bytes.
			// Connect, read and write timeouts are each 30 seconds.
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.connectTimeout(30L, TimeUnit.SECONDS)
					.readTimeout(30L, TimeUnit.SECONDS)
					.writeTimeout(30L, TimeUnit.SECONDS)
					.retryOnConnectionFailure(true)
					.cache(new Cache(cacheDir,(long) 20 * 1024 * 1024))
					.cookieJar(jar)
					.dns(new Ipv4FirstDns());
			// Request bodies carry the app key, so they are only logged when enabled.
			if (loggingEnabled) {
				builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
			}
			client = builder.build();
		}
		return client;
	}

	/**
	 * The instance is created when this class is first loaded, which is the first getInstance
	 * call.
	 */
	public static class ClientHolder {
		private static HttpManager instance = new HttpManager();

		public static HttpManager getInstance() {
			return instance;
		}
	}
}
