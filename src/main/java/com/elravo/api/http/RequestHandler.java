/*
 * Converts raw OkHttp outcomes into results or typed exceptions for the HTTP library. requestFail
 * maps low-level failures to exceptions whose messages come from string resources, and returns any
 * ApiException unchanged. requestSucceed chooses the return form by the requested Type: the
 * Response, headers, body, bytes, stream, Bitmap, text, org.json objects, or a Gson-parsed model.
 * A parsed HttpData is checked further, so a business or token failure still throws even when the
 * HTTP status is successful, and a non-2xx response always ends in ResponseException.
 */
package com.elravo.api.http;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hjq.gson.factory.JsonConfigs;
import com.hjq.http.HttpLog;
import com.hjq.http.config.HttpResultHandler;
import com.hjq.http.exception.ApiException;
import com.hjq.http.exception.DataParseException;
import com.hjq.http.exception.NetworkErrorException;
import com.hjq.http.exception.RequestCancelException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ServerErrorException;
import com.hjq.http.exception.ServerTimeoutException;
import com.hjq.http.request.HttpRequest;

import com.elravo.api.R;
import com.elravo.api.http.exception.ResultException;
import com.elravo.api.http.exception.TokenException;
import com.elravo.api.http.model.HttpData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果处理
 */
public final class RequestHandler implements HttpResultHandler {

    /**
     * Used for string resources and for the connectivity service.
     */
    private final Application mApplication;

    /** 日期对象 */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /** Gson 解析对象 */
    private Gson mGson;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Exception requestFail(HttpRequest<?> httpRequest, Exception e) {

        // Checked first, so any ApiException, including its subclasses, keeps its own type and
        // message instead of being wrapped.
        if (e instanceof ApiException) {
            // 服务器自定义异常，直接抛出
            if (e instanceof TokenException) {
                // token 失效异常同样直接返回
            }
            return e;
        }

        // SocketTimeoutException is a subclass of IOException, so this check must come before the
        // IOException branch; otherwise timeouts would be reported as cancellations.
        if (e instanceof SocketTimeoutException) {
            // 服务器响应超时
            return new ServerTimeoutException(mApplication.getString(R.string.http_server_out_time), e);
        }

        // UnknownHostException is also an IOException. The active network decides the result: no
        // network, or one that is not connected, gives a network error; a connected network means
        // the host failed to resolve, which gives a server error.
        if (e instanceof UnknownHostException) {
            // 域名解析异常
            NetworkInfo networkInfo = ((ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                // 网络连接异常
                return new NetworkErrorException(mApplication.getString(R.string.http_network_error), e);
            }

            // 服务器异常
            return new ServerErrorException(mApplication.getString(R.string.http_server_error), e);
        }

        // Any other IOException that reaches this point is reported as a cancelled request.
        if (e instanceof IOException) {
            // 请求被关闭了
            return new RequestCancelException(mApplication.getString(R.string.http_request_cancel), e);
        }

        // 返回默认的错误
        return new ApiException(e.getMessage(), e);
    }

    @Override
    public Object requestSucceed(HttpRequest<?> httpRequest, Response response, Type type) throws Exception {

        // Checked before isSuccessful, so a caller asking for Response gets it even when the
        // status code is an error.
        if (Response.class.equals(type)) {
            return response;
        }

        if (response.isSuccessful()) {

            // Headers are returned before the body null check, so they are available even when
            // there is no body.
            if (Headers.class.equals(type)) {
                return response.headers();
            }

            ResponseBody body = response.body();
            // A missing body yields null for every type handled below, including String and model
            // types.
            if (body == null) {
                return null;
            }

            // The body is returned unread, so closing it becomes the caller's job.
            if (ResponseBody.class.equals(type)) {
                return body;
            }

            // Matches only a GenericArrayType whose component is byte. A Type that is the plain
            // Class byte[].class is not a GenericArrayType and goes on to the branches below.
            if (type instanceof GenericArrayType) {
                if (byte.class.equals(((GenericArrayType) type).getGenericComponentType())) {
                    // 如果是字节数组就直接返回
                    return body.bytes();
                }
            }

            if (InputStream.class.equals(type)) {
                return body.byteStream();
            }

            if (Bitmap.class.equals(type)) {
                // BitmapFactory.decodeStream returns null when the bytes do not decode as an
                // image.
                return BitmapFactory.decodeStream(body.byteStream());
            }

            // 读取服务器返回的结果
            String result;
            try {
                // string() consumes the body, so every later branch works from result and not from
                // the body.
                result = body.string();
            } catch (IOException e) {
                throw new DataParseException(mApplication.getString(R.string.http_data_explain_error), e);
            }
            // 打印这个 Json 或者文本
            HttpLog.logResponse(httpRequest, result);

            if (String.class.equals(type)) {
                // 如果这是一个字符串类型
                return result;
            }

            // Text that is not a valid JSON object is rethrown as DataParseException with the
            // shared parse-error message; the JSONArray branch below does the same.
            if (JSONObject.class.equals(type)) {
                try {
                    return new JSONObject(result);
                } catch (JSONException e) {
                    throw new DataParseException(mApplication.getString(R.string.http_data_explain_error), e);
                }
            }

            if (JSONArray.class.equals(type)) {
                try {
                    return new JSONArray(result);
                } catch (JSONException e) {
                    throw new DataParseException(mApplication.getString(R.string.http_data_explain_error), e);
                }
            }

            // 解析 Json
            Object model;
            try {
                GsonBuilder config = JsonConfigs.getConfig();
                // Gson is built on the first model parse and then reused. It takes the JsonConfigs
                // settings from that moment, so later config changes do not reach mGson.
                if (mGson == null){
                    mGson = config.create();
                }
                // Only JsonSyntaxException is turned into DataParseException; other exceptions
                // from Gson pass through unchanged.
                model = mGson.fromJson(result, type);
            } catch (JsonSyntaxException e) {
                throw new DataParseException(mApplication.getString(R.string.http_data_explain_error), e);
            }

            // The checks run in this order: success returns the model, token failure throws
            // TokenException, and any other HttpData outcome throws ResultException carrying the
            // server message and the parsed model.
            if (model instanceof HttpData) {

                if (((HttpData<?>) model).isRequestSucceed()) {
                    return model;
                }

                if (((HttpData<?>) model).isTokenFailure()) {
                    throw new TokenException(mApplication.getString(R.string.http_token_error));
                }

                throw new ResultException(((HttpData<?>) model).getMessage(), (HttpData<?>) model);
            }
            // A model that is not HttpData is returned without any success check.
            return model;
        }

        // 返回结果
        String result = response.body().string();

        // 解析 Json
        Gson gson = new Gson();
        // On a non-2xx status this block always throws. If the body parses as HttpData, the
        // message is its message and code joined by a colon, for example "error:500". If parsing
        // fails, the message gives the HTTP code and status message. A fresh default Gson is used
        // here, not mGson.
        try {
            HttpData<?> httpData = gson.fromJson(result, HttpData.class);
            throw new ResponseException(httpData.getMessage() + ":" + httpData.getCode(), response);
        } catch (JsonSyntaxException e) {
            throw new ResponseException(mApplication.getString(R.string.http_response_error) + ",responseCode:" + response.code() + ",message:" + response.message(), response);
        }
    }
}
