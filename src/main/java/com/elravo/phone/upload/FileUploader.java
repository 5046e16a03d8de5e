/*
 * Uploads a local file with an HTTP PUT to a base address plus an object key, using one shared
 * OkHttp client. The outcome is posted to the main thread, as onSuccess with the stored file's URL
 * or as onFail, and either is always followed by onFinish.
 */
package com.elravo.phone.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts a picture (avatar, room or floor picture) into the public picture bucket under the given
 * object key and hands back its public URL. The bucket's address is read from the system property
 * {@value #STORAGE_URL_PROPERTY}, else the release bucket. The callbacks run on the main thread.
 */
public final class FileUploader {

    public static final String STORAGE_URL_PROPERTY = "elravo.storage.url";
    /**
     * Used when the system property is unset.
     */
    private static final String BUCKET_URL = "https://image-public-bucket.obs.cn-east-3.storage.example/";
    private static final MediaType JPEG = MediaType.get("image/jpeg");
    /**
     * One client serves all uploads, so connections and threads are shared between calls.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FileUploader() {
    }

    private static String bucketUrl() {
        String url = System.getProperty(STORAGE_URL_PROPERTY, BUCKET_URL);
        // A trailing slash is added when missing, so a base ending in "/pics" with the key
        // "room.jpg" yields ".../pics/room.jpg".
        return url.endsWith("/") ? url : url + "/";
    }

    public static void upload(String objectKey, File file, UploadCallback callback) {
        final String url = bucketUrl() + objectKey;
        final Handler main = new Handler(Looper.getMainLooper());
        // The request is sent with the image/jpeg type, whatever the file holds.
        Request request = new Request.Builder().url(url).put(RequestBody.create(JPEG, file)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    // callback must not be null, since it is called without a check.
                    callback.onFail();
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any 2xx status counts as stored. The flag is read before close, which frees the
                // connection, and is only then posted, so the response is never touched on the
                // main thread.
                final boolean stored = response.isSuccessful();
                response.close();
                main.post(() -> {
                    if (stored) {
                        // The URL handed back is the same one the file was put to.
                        callback.onSuccess(url);
                    } else {
                        callback.onFail();
                    }
                    callback.onFinish();
                });
            }
        });
    }

    public interface UploadCallback {
        /** The file is stored; url is its public address. */
        void onSuccess(String url);

        default void onFail() {
        }

        /** After onSuccess or onFail. */
        default void onFinish() {
        }
    }
}
