/*
 * Keeps one lazily created OkHttpClient (15 s connect, 5-minute read and write timeouts, plus a
 * TokenInterceptor) and offers methods that build a GET, JSON POST, form POST or multipart upload
 * request and enqueue it. Every method returns at once, and the result reaches the caller's
 * Callback on an OkHttp worker thread. Exceptions thrown inside each try block are printed and
 * swallowed, so in that case the callback is never called.
 */
package com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils;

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

public class MyOkShopHttpClient {

    /**
     * Content type for the raw JSON body sent by post(String, String, Callback).
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient okHttpClient;
    private static MyOkShopHttpClient instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance, which means
     * every caller of getInstance shares one connection pool and one set of timeouts.
     */
    public static synchronized MyOkShopHttpClient getInstance() {
        if (instance == null) {
            instance = new MyOkShopHttpClient();
        }
        return instance;
    }

    /**
     * The constructor is package-private, so classes in this package can still build their own
     * separate clients.
     */
    MyOkShopHttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(5 * 60, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(5 * 60, TimeUnit.SECONDS)
                .addInterceptor(new TokenInterceptor()) //添加拦截器，将登录的认证Token的设置
                .build();
    }

    /**
     * An invalid URL makes Request.Builder.url throw IllegalArgumentException; it is caught and
     * printed, and responseCallback is never invoked.
     */
    public void get(String url, Callback responseCallback) {
        try{
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void get(String url, Map<String,String> params, Callback responseCallback) {

        Request request0 = new Request.Builder()
                .url(url)
                .get()
                .build();

        String localtime = String.valueOf(System.currentTimeMillis() / 1000);


        int count=request0.url().querySize();
        Map<String,String> map=new HashMap<String,String>();;
        for(int i = 0; i <count; i++){
            map.put(request0.url().queryParameterName(i), request0.url().queryParameterValue(i));
        }


        try{
            HttpUrl.Builder urlBuilder = request0.url().newBuilder();
            for (Map.Entry<String,String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .get()
                    .build();

            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void post(String url, String json, Callback responseCallback) {
        RequestBody body = RequestBody.create(JSON, json);

        try{
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void post(String url,FormBody formBody, Callback responseCallback) {
        Request request0 = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        try{
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //单个文件上传
    public void postfile(String url, File file, Callback responseCallback){
        // Part name "image" and file name "test.jpg" are fixed whatever the real file is, and the
        // file bytes are sent as application/octet-stream.
        MediaType MEDIA_TYPE_IMG = MediaType.parse("multipart/form-data");
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MEDIA_TYPE_IMG)
                .addFormDataPart("image", "test.jpg", fileBody)
                .build();
        try{
            Request request = new Request.Builder().url(url).post(multipartBody).build();
            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //多个文件上传
    public void postfile(String url, List<File> files, Callback responseCallback){
        MediaType MEDIA_TYPE_IMG = MediaType.parse("multipart/form-data");
        MultipartBody.Builder builder =new MultipartBody.Builder().setType(MEDIA_TYPE_IMG);
        for (int i = 0; i < files.size(); i++) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i));
            String fileName = "test" + i + ".jpg";
            builder.addFormDataPart("image", fileName, fileBody);

        }

        RequestBody multipartBody  = builder.build();


        try{
            Request request =new Request.Builder().url(url).post(multipartBody  ).build();
            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //多个文件和参数上传
    public void postfile(String url, Map<String, String> params,List<File> files, Callback responseCallback){
        MediaType MEDIA_TYPE_IMG = MediaType.parse("multipart/form-data");
        MultipartBody.Builder builder =new MultipartBody.Builder().setType(MEDIA_TYPE_IMG);
        for (int i = 0; i < files.size(); i++) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i));
            String fileName = "test" + i + ".jpg";
            builder.addFormDataPart("image", fileName, fileBody);

        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        RequestBody multipartBody  = builder.build();


        try{
            Request request =new Request.Builder().url(url).post(multipartBody  ).build();
            okHttpClient.newCall(request).enqueue(responseCallback);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
