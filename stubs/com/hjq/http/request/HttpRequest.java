/*
 * Stand-in for the com.hjq.http library (not served): one request. It sends the api's fields as a
 * JSON body to the server's base URL plus the api's path, parses the reply through the configured
 * HttpResultHandler into the listener's type, and reports to the listener on the main thread. The
 * request is tied to its LifecycleOwner: it is cancelled, and reports nothing, once the owner is
 * destroyed.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.ApiPath;
import com.hjq.http.config.ApiRequest;
import com.hjq.http.interceptor.RequestInterceptor;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpRequest<T extends HttpRequest<?>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** org.json values (some bodies carry a JSONArray) go out as the JSON they hold. */
    private static final JsonSerializer<Object> ORG_JSON =
            (src, type, context) -> JsonParser.parseString(src.toString());

    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONArray.class, ORG_JSON)
            .registerTypeHierarchyAdapter(JSONObject.class, ORG_JSON)
            .create();

    private final LifecycleOwner mLifecycleOwner;
    private ApiRequest mApi;
    private RequestInterceptor mInterceptor;

    protected HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(ApiRequest api) {
        mApi = api;
        return (T) this;
    }

    /** An interceptor for this request alone, after the shared one. */
    @SuppressWarnings("unchecked")
    public T interceptor(RequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return (T) this;
    }

    public ApiRequest getApi() {
        return mApi;
    }

    public String getUrl() {
        return EasyConfig.getInstance().getServer() + mApi.getApi();
    }

    /** Sends the request; the listener hears of it on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        if (config == null) {
            throw new IllegalStateException("EasyConfig has not been set up");
        }
        if (!isAlive()) {
            return;
        }
        final OnHttpListener callback = listener;
        final Type type = resolveType(listener);

        HttpParams params = new HttpParams();
        for (Map.Entry<String, Object> field : apiFields(mApi).entrySet()) {
            params.put(field.getKey(), field.getValue());
        }
        HttpHeaders headers = new HttpHeaders();
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(this, params, headers);
        }
        if (mInterceptor != null) {
            mInterceptor.interceptArguments(this, params, headers);
        }

        Request.Builder builder = new Request.Builder()
                .url(getUrl())
                .post(RequestBody.create(JSON, GSON.toJson(params.getParams())));
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.header(header.getKey().replace(":", "").trim(), header.getValue());
        }
        final Call call = config.getClient().newCall(builder.build());

        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        call.cancel();
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        post(() -> {
            if (callback != null) {
                callback.onStart(call);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                // A failed call is reported at once here; the EasyHttp library can first retry it
                // as often as its configured retry count allows.
                finish(call, callback, null, config.getHandler().requestFail(HttpRequest.this, e));
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                Object result;
                try {
                    Response checked = response;
                    if (config.getInterceptor() != null) {
                        checked = config.getInterceptor().interceptResponse(HttpRequest.this, checked);
                    }
                    if (mInterceptor != null) {
                        checked = mInterceptor.interceptResponse(HttpRequest.this, checked);
                    }
                    result = config.getHandler().requestSucceed(HttpRequest.this, checked, type);
                } catch (Exception e) {
                    finish(call, callback, null, config.getHandler().requestFail(HttpRequest.this, e));
                    return;
                }
                finish(call, callback, result, null);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void finish(Call call, OnHttpListener callback, Object result, Exception error) {
        post(() -> {
            if (callback == null || !isAlive()) {
                return;
            }
            if (error != null) {
                callback.onFail(error);
            } else {
                callback.onSucceed(result);
            }
            callback.onEnd(call);
        });
    }

    private boolean isAlive() {
        return mLifecycleOwner == null
                || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The api object's fields, the body of the request; the path field (@ApiPath) stays out. */
    private static Map<String, Object> apiFields(ApiRequest api) {
        Map<String, Object> fields = new java.util.LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(ApiPath.class) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    fields.put(field.getName(), field.get(api));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    /** The type the listener takes: the type argument its class gives OnHttpListener. */
    private static Type resolveType(Object listener) {
        if (listener == null) {
            return Object.class;
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(arg instanceof java.lang.reflect.TypeVariable)) {
                        return arg;
                    }
                }
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Class<?> raw = (Class<?>) ((ParameterizedType) superType).getRawType();
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (OnHttpListener.class.isAssignableFrom(raw) && !(arg instanceof java.lang.reflect.TypeVariable)) {
                    return arg;
                }
            }
        }
        return Object.class;
    }
}
