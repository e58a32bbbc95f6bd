/*
 * Wraps one shared OkHttpClient for asynchronous GET, JSON POST, form POST and multipart file
 * uploads. Every call goes through TokenInterceptor and is handed to enqueue, so results reach the
 * caller's Callback on an OkHttp worker thread rather than coming back as return values.
 * Exceptions thrown while building or enqueuing inside the try blocks are printed and swallowed,
 * and in that case the Callback is never invoked. Steps placed before those blocks throw to the
 * caller instead.
 */
package com.hyphenate.easeui.OkHttpUtils.AuthOkHttpUtils;

import com.hyphenate.easeui.OkHttpUtils.TokenInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 使用token的异步请求封装
 */

public class MyOkAuthHttpClient {

    /**
     * Used by post(String, String, Callback); the JSON text is sent as given, encoded with the
     * UTF-8 charset named here.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient okHttpClient;
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * build a client.
     */
    private static MyOkAuthHttpClient instance;


    public static synchronized  MyOkAuthHttpClient getInstance() {
        if (instance == null) {
            instance = new MyOkAuthHttpClient();
        }
        return instance;
    }
    /**
     * The constructor is package-private, so code in this package can still create separate
     * instances, each with its own OkHttpClient. Connect timeout is 15 s; read and write timeouts
     * are 300 s each. TokenInterceptor is added as an application interceptor, so it sees every
     * request sent by this client.
     */
    MyOkAuthHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    /**
     * A malformed url makes the builder throw inside the try, so the error is only printed and the
     * callback is never called.
     */
    public void get(final String url, Callback callback) {
        try {
            Request request = new Request.Builder().url(url).get().build();
            okHttpClient.newCall(request).enqueue(callback);
        }catch (Exception e){e.printStackTrace();}

    }

    public void get(final String url, Map<String, String> params, Callback callback) {
        // Built outside the try, so a malformed url throws to the caller here. The request that is
        // sent adds the entries of params to the query of url.
        Request request = new Request.Builder().url(url).get().build();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        int size = request.url().querySize();
        Map<String, String> queryParam = new HashMap<>();
        for (int i = 0; i < size; i++) {
            queryParam.put(request.url().queryParameterName(i), request.url().queryParameterValue(i));
        }
        try {

            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            // Entries are appended after any query already in url, and addQueryParameter
            // percent-encodes them. A name that is already present is added again rather than
            // replaced. Example: url .../list?page=1 with params {size=20} sends
            // .../list?page=1&size=20. A null params map throws here and is swallowed, so nothing
            // is sent.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request request2 = new Request.Builder().url(urlBuilder.build()).get().build();

            okHttpClient.newCall(request2).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}

    }


    public void post(String url, String json, Callback callback) {
        // Created before the try, so a null json throws to the caller instead of being swallowed.
        RequestBody body = RequestBody.create(JSON, json);
        try {
            Request request = new Request.Builder().url(url).post(body).build();

            okHttpClient.newCall(request).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}


    }

    public void post(String url, FormBody body, Callback callback) {
        new Request.Builder().url(url).post(body).build();
        try {

            Request request2 = new Request.Builder().url(url).post(body).build();

            okHttpClient.newCall(request2).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}
    }

    public void postfile(String url, File file, Callback callback) {
        // The file goes under form field "image" with the fixed file name "test.jpg", whatever the
        // real file is called. The file is only read when OkHttp writes the body, so a missing
        // file shows up in onFailure rather than here.
        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MEDIA_TYPE)
                .addFormDataPart("image", "test.jpg", fileBody)
                .build();

        try {

            Request request2 = new Request.Builder().url(url).post(requestBody).build();

            okHttpClient.newCall(request2).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}
    }

    public void postfile(String url, List<File> lstfile, Callback callback) {
        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MEDIA_TYPE);
        // File i is named "test" + i + ".jpg", so two files go as test0.jpg and test1.jpg, all
        // under field "image". build() runs outside the try and throws IllegalStateException to
        // the caller when the list is empty, because a multipart body needs at least one part.
        for (int i = 0; i < lstfile.size(); i++) {

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), lstfile.get(i));
            String fileName = "test" + i + ".jpg";
            /*
             *  第一个参数是 name ,第二个参数 filename, 第三个参数 body
             */
            builder.addFormDataPart("image", fileName, fileBody);
        }
        RequestBody requestBody = builder.build();

        try {

            Request request2 = new Request.Builder().url(url).post(requestBody).build();

            okHttpClient.newCall(request2).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}

    }


    public void postfile(String url, Map<String, String> hashMap, List<File> lstfile, Callback callback) {
        MediaType MEDIA_TYPE = MediaType.parse("multipart/form-data");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MEDIA_TYPE);
        for (int i = 0; i < lstfile.size(); i++) {

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), lstfile.get(i));
            String fileName = "test" + i + ".jpg";
            /*
             *  第一个参数是 name ,第二个参数 filename, 第三个参数 body
             */
            builder.addFormDataPart("image", fileName, fileBody);
        }
        // Text fields are added after all file parts, in the map's iteration order. With a
        // non-empty map the file list may be empty and build() still succeeds.
        for (String key :
                hashMap.keySet()) {
            builder.addFormDataPart(key, hashMap.get(key));
        }
        RequestBody requestBody = builder.build();

        try {

            Request request2 = new Request.Builder().url(url).post(requestBody).build();

            okHttpClient.newCall(request2).enqueue(callback);

        }catch (Exception e){e.printStackTrace();}

    }
}
