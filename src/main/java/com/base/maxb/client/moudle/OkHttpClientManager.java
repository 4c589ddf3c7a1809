package com.base.maxb.client.moudle;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Posts forms and file uploads with OkHttp, parses the reply with Gson into the callback's type
 * argument and hands the result or the failure to the callback on the main thread.
 */
public class OkHttpClientManager {

    private static final OkHttpClient CLIENT = createClient();
    private static final Gson GSON = new Gson();
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private OkHttpClientManager() {
    }

    private static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        return client;
    }

    /**
     * One form field. A null value is sent as an empty string.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Receives the parsed reply. The type to parse into is read from the subclass's type argument,
     * so nested generics such as ResponsBean&lt;List&lt;BrandBean&gt;&gt; keep their element type.
     */
    public abstract static class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Form POST of the given fields.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value == null ? "" : param.value);
        }
        // With no fields this is an empty form body.
        RequestBody body = builder.build();
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * Multipart upload of one file under the given field name. A missing or unreadable file is
     * reported through onError; the declared exception is never thrown.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, File file, String fileKey)
            throws IOException {
        postAsyn(url, callback, Collections.singletonList(file), Collections.singletonList(fileKey));
    }

    /**
     * Multipart upload of several files, file i under field name fileKeys[i]. A missing or
     * unreadable file is reported through onError; the declared exception is never thrown.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, List<File> files,
                                List<String> fileKeys) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file == null || !file.isFile() || !file.canRead()) {
                deliverError(requestBuilder.build(),
                        new FileNotFoundException(file == null ? "null" : file.getPath()), callback);
                return;
            }
            builder.addFormDataPart(fileKeys.get(i), file.getName(),
                    RequestBody.create(guessMediaType(file), file));
        }
        enqueue(requestBuilder.post(builder.build()).build(), callback);
    }

    private static MediaType guessMediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM : mediaType;
    }

    private static void enqueue(final Request request, final ResultCallback<?> callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliverError(failed, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    deliverError(request, e, callback);
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(request, new IOException("HTTP " + response.code() + " " + request.urlString()), callback);
                    return;
                }
                Object result;
                try {
                    result = GSON.fromJson(body, callback.mType);
                } catch (RuntimeException e) {
                    deliverError(request, e, callback);
                    return;
                }
                if (result == null) {
                    deliverError(request, new IOException("empty response body from " + request.urlString()), callback);
                    return;
                }
                deliverResult(result, callback);
            }
        });
    }

    private static void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliverResult(final Object result, final ResultCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }
}
