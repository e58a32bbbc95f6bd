/*
 * Sends HTTP requests through one shared OkHttpClient: GET, JSON POST, form POST and multipart
 * file uploads. Each method first builds a throwaway Request only so OkHttp parses the URL, then
 * copies its query parameters into a map and passes that map to
 * HttpRequestTools.addHttpRequest_version. It then computes a Unix-seconds timestamp and a
 * signature with HttpToolsUtil, plus a ciphertext for every method except the JSON post. These
 * values are set as dx-sign, dx-timestamp and dx-ciphertext headers on a second Request, which is
 * enqueued asynchronously, so results reach the caller's Callback on OkHttp's threads.
 */
package com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils;

import com.hyphenate.easeui.OkHttpUtils.HttpToolsUtils.HttpToolsUtil;
import com.hyphenate.easeui.OkHttpUtils.TokenInterceptor;
import com.hyphenate.easeui.utils.HttpRequestTools;
import com.hyphenate.easeui.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class MyOkWeiBaoHttpClient {
    /**
     * Content type of the JSON post; RequestBody.create encodes the text with the UTF-8 charset
     * declared here.
     */
    public static final MediaType  JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily by getInstance; every caller of getInstance shares this object and its
     * client.
     */
    private static MyOkWeiBaoHttpClient instance;
    /**
     * Built once in the constructor; every request in this class goes through it, so its timeouts
     * and the TokenInterceptor apply to all of them.
     */
    private OkHttpClient okHttpClient;


    /**
     * synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized MyOkWeiBaoHttpClient getInstance() {

        if (instance == null) {
            instance = new MyOkWeiBaoHttpClient();
        }
        return instance;
    }

     /**
      * Package-private rather than private, so code in this package can still create extra
      * instances, each with its own client. Connecting may take 15 s, while reads and writes may
      * each take up to 300 s.
      */
     MyOkWeiBaoHttpClient() {
        okHttpClient= new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(300, TimeUnit.SECONDS)    //设置读取超时时间
                .writeTimeout(300, TimeUnit.SECONDS)
                 .addInterceptor(new TokenInterceptor())
                .build();
    }

    //get请求
    public void get(String url, okhttp3.Callback callback) {
        // Built only to parse the URL. An invalid URL throws IllegalArgumentException here,
        // outside the try, so the exception reaches the caller and not the callback.
        Request request = new Request.Builder().url(url).get().build();

        // Seconds since the epoch as a decimal string, e.g. 1234567 ms becomes "1234". The same
        // string is signed and sent as dx-timestamp, so both must use this one value.
        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();

        // A HashMap keeps one value per name: for ?a=1&a=2 only a=2 is signed. queryParameterValue
        // returns decoded values.
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
          String name= request.url().queryParameterName(i);
          String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }

        // Runs before signing, so whatever it puts into querys is part of what is signed and
        // encrypted.
        HttpRequestTools.addHttpRequest_version(querys);

        try {

            // A fresh random UUID per call, hashed with MD5. The same hash goes to both the
            // ciphertext and the signature helpers, which ties the two headers to each other.
            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,null,uuid_body_MD5);

           // Signs the timestamp, the URL's encoded path (no host, no query), the query map and
           // the same hash; null stands for the absent body.
           String sign= HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,null,uuid_body_MD5);

            Request.Builder builder=new Request.Builder();

            builder.addHeader("dx-sign",sign);

            builder.addHeader("dx-timestamp",sttp);

            builder.addHeader("dx-ciphertext",query_body_encryption);

            String[]qus= url.split("\\?");
            // Any URL that parsed above has text before its first '?', so qus[0] is non-empty and
            // this branch is taken.
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                Request request_record=builder.url(url_noquery).get().build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //get请求
    public void get(String url,Map<String,String> headers, okhttp3.Callback callback) {
        // Same signing flow as get(url, callback). A malformed URL still throws to the caller
        // here, because parsing happens before the try.
        Request request = new Request.Builder().url(url).get().build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();

        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }

        HttpRequestTools.addHttpRequest_version(querys);

        try {

            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,null,uuid_body_MD5);

            String sign= HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,null,uuid_body_MD5);

            Request.Builder builder=new Request.Builder();

            builder.addHeader("dx-sign",sign);

            builder.addHeader("dx-timestamp",sttp);

            builder.addHeader("dx-ciphertext",query_body_encryption);

            // addHeader appends, so a caller header named dx-sign, dx-timestamp or dx-ciphertext
            // adds a second value rather than replacing the computed one. A null map throws inside
            // the try, and the callback's onFailure is invoked.
            for (Map.Entry<String,String>entry:headers.entrySet())
            {
                builder.addHeader(entry.getKey(),entry.getValue());
            }
            String[]qus= url.split("\\?");
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                Request request_record=builder.url(url_noquery).get().build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }

        }catch (Exception e)
        {
            e.printStackTrace();
            // Runs synchronously on the caller's thread. It passes a new, never-executed Call for
            // the unsigned request and wraps the original exception.
            callback.onFailure(okHttpClient.newCall(request), new IOException(e));
        }

    }

    /**
     * Unlike the other methods, this keeps the full URL with its query and sends no dx-ciphertext
     * header. The signature covers the parsed JSON body instead of a random hash.
     */
    public void post(String url,String json,Callback callback){

        RequestBody body = RequestBody.create(JSON, json);

        Request request= new Request.Builder().post(body).url(url).build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }

        HttpRequestTools.addHttpRequest_version(querys);

       String apath= request.url().encodedPath();

        try {

            // new JSONObject throws JSONException for text that is not a JSON object, e.g. "[1]",
            // and the catch turns that into onFailure.
            String sign=  HttpToolsUtil.sign_jsonObject(sttp,apath,querys,new JSONObject(json));

            Request.Builder builder=new Request.Builder();

            builder.addHeader("dx-sign",sign);

            builder.addHeader("dx-timestamp",sttp);

            // Reuses the same body instance on the full URL, so the query stays in the sent
            // request.
            Request sign_request=  builder.url(url).post(body).build();

            okHttpClient.newCall(sign_request).enqueue(callback);

        }catch (Exception e)
        {
            e.printStackTrace();
            callback.onFailure(okHttpClient.newCall(request), new IOException(e));
        }


    }

    /**
     * formBody is passed to both the ciphertext and the signature helpers, together with the query
     * map and random hash.
     */
    public void post(String url,FormBody formBody,Callback callback) {

        Request request= new Request.Builder().url(url).post(formBody).build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }

        HttpRequestTools.addHttpRequest_version(querys);

        try {

            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,formBody,uuid_body_MD5);

            String sign=  HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,formBody,uuid_body_MD5);

            Request.Builder builder=new Request.Builder();

            builder.addHeader("dx-sign",sign);

            builder.addHeader("dx-timestamp",sttp);

            builder.addHeader("dx-ciphertext",query_body_encryption);

            String[]qus= url.split("\\?");
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                // The enqueued request carries this empty form and the query-free URL; the
                // caller's fields appear only as arguments to the helpers above.
                FormBody formBody_noquerys = new FormBody.Builder().build();

                Request request_record=builder.url(url_noquery).post(formBody_noquerys).build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Sends the file as one multipart part named "image" with the fixed filename "test.jpg",
     * whatever the file's real name.
     */
    public void postfile(String url, File file,Callback callback) {

        MediaType mediaType = MediaType.parse("multipart/form-data");

        // The file is read when OkHttp writes the request, so a missing or unreadable file
        // surfaces later through the callback's onFailure, not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody fileBody_file =
                new MultipartBody.Builder().setType(mediaType).addFormDataPart("image", "test.jpg", fileBody)
                        .build();



        Request request= new Request.Builder().url(url).post(fileBody_file).build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }

        HttpRequestTools.addHttpRequest_version(querys);

        try {

            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            // With a null body, the ciphertext and signature cover only the query map, timestamp
            // and random hash, not the file content.
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,null,uuid_body_MD5);

            String sign=  HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,null,uuid_body_MD5);

            Request.Builder builder=new Request.Builder();

            builder.addHeader("dx-sign",sign);

            builder.addHeader("dx-timestamp",sttp);

            builder.addHeader("dx-ciphertext",query_body_encryption);

            String[]qus= url.split("\\?");
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                // Reuses the multipart body built above, on the query-free URL.
                Request request_record=builder.url(url_noquery).post(fileBody_file).build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }

    /**
     * Each file becomes a part named "image", with filenames test0.jpg, test1.jpg and so on by
     * list index.
     */
    public void postfile(String url, List<File>files,Callback callback) {

        MediaType mediaType = MediaType.parse("multipart/form-data");

        MultipartBody.Builder builder=new MultipartBody.Builder().setType(mediaType);

        for (int i=0;i<files.size();i++)
        {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i));

          builder.addFormDataPart("image", "test"+i+".jpg", fileBody);
        }

        // An empty list leaves the builder with no parts, so build() throws IllegalStateException;
        // this happens outside the try, so the caller sees it.
        MultipartBody multibody_file= builder.build();

        Request request= new Request.Builder().url(url).post(multibody_file).build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }
        HttpRequestTools.addHttpRequest_version(querys);

        try {

            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,null,uuid_body_MD5);

            String sign=  HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,null,uuid_body_MD5);

           // Named builder0 because builder already holds the multipart builder.
           Request.Builder builder0=new Request.Builder();

            builder0.addHeader("dx-sign",sign);

            builder0.addHeader("dx-timestamp",sttp);

            builder0.addHeader("dx-ciphertext",query_body_encryption);

            String[]qus= url.split("\\?");
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                Request request_record=builder0.url(url_noquery).post(multibody_file).build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }

    public void postfile(String url, Map<String,String> map,List<File>files,Callback callback) {

        MediaType mediaType = MediaType.parse("multipart/form-data");

        MultipartBody.Builder builder=new MultipartBody.Builder().setType(mediaType);

        for (int i=0;i<files.size();i++)
        {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i));

            builder.addFormDataPart("image", "test"+i+".jpg", fileBody);

        }


        // Each map entry becomes a plain text field after the file parts, in the map's iteration
        // order. With a non-empty map, an empty file list still builds.
        for (String key:map.keySet())
        {
            builder.addFormDataPart(key,map.get(key));
        }


        // Throws IllegalStateException only when both files and map are empty, since the body then
        // has no parts.
        MultipartBody multibody_file= builder.build();

        Request request= new Request.Builder().url(url).post(multibody_file).build();

        String sttp=String.valueOf(System.currentTimeMillis()/1000);

        int size=request.url().querySize();
        Map<String,String> querys=new HashMap<>();
        for (int i=0;i<size;i++)
        {
            String name= request.url().queryParameterName(i);
            String value= request.url().queryParameterValue(i);
            querys.put(name,value);
        }
        HttpRequestTools.addHttpRequest_version(querys);

        try {
            String uuid_body= UUID.randomUUID().toString();
            String uuid_body_MD5= MD5.getMD5(uuid_body);
            // As in the other uploads, neither the file parts nor the text fields are passed to
            // the ciphertext or signature helpers.
            String query_body_encryption=  HttpToolsUtil.getQueryiAndBodyEncry(querys,sttp,null,uuid_body_MD5);

            String sign=  HttpToolsUtil.sign_formBody(sttp,request.url().encodedPath(),querys,null,uuid_body_MD5);

            Request.Builder builder0=new Request.Builder();

            builder0.addHeader("dx-sign",sign);

            builder0.addHeader("dx-timestamp",sttp);

            builder0.addHeader("dx-ciphertext",query_body_encryption);

            String[]qus= url.split("\\?");
            if (qus.length>0)
            {
                String url_noquery=qus[0];

                Request request_record=builder0.url(url_noquery).post(multibody_file).build();

                okHttpClient.newCall(request_record).enqueue(callback);

            }



        }catch (Exception e)
        {
            e.printStackTrace();
        }



    }



}
