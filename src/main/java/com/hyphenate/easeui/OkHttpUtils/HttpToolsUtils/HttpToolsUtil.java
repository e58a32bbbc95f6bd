/*
 * Builds the strings used to sign and encrypt request parameters. Query maps and FormBody fields
 * are sorted by key, filtered through HttpToolsUtil_StringUtil.areNotEmpty, trimmed and joined as
 * key=value pairs. sign_formBody and sign_jsonObject prefix those pairs with an app secret and the
 * timestamp and return an MD5 digest. getQueryiAndBodyEncry packs the joined strings with the
 * timestamp and nonce into JSON and RSA-encrypts the result. HttpClient_Constants.isProduction is
 * read on every call to pick the secret and the key.
 */
package com.hyphenate.easeui.OkHttpUtils.HttpToolsUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.utils.Base64Utils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.utils.RSAUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * http加解密工具类；
 */

public class HttpToolsUtil {

        //按key对HashMap的entry进行排序
        private static void customSort(List<Map.Entry<String,String>> list) {

            // Sorts in place with String.compareTo, which compares UTF-16 code units and is
            // case-sensitive: "Z" sorts before "a", and "a10" sorts before "a2". A null key makes
            // compareTo throw NullPointerException.
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {

                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });

        }


    /**
     * Returns "" for a null or empty map. Pairs that areNotEmpty rejects are dropped. Kept keys
     * and values are trimmed but not URL-encoded, so {b=" 2 ", a=1} gives "a=1&b=2".
     */
    public static String getStringFromQuery(Map<String,String> query){
        StringBuilder queryStr = new StringBuilder();

        //获取hashMap本次集合，并进行排序
            if(null != query){
                List<Map.Entry<String,String>> lstQuery = new ArrayList<>(query.entrySet());
                customSort(lstQuery);

                for(int i =0; i < lstQuery.size(); i++){
                    Map.Entry<String,String> mapVal = lstQuery.get(i);

                    String key = mapVal.getKey();
                    String value = mapVal.getValue();

                    if(HttpToolsUtil_StringUtil.areNotEmpty(key, value)){
                        if (queryStr.length() > 0){ //已有前一对时先加分隔符
                            queryStr.append("&");
                        }
                        queryStr.append(key.trim());
                        queryStr.append("=");
                        queryStr.append(value.trim());
                    }
                }
            }
        return  queryStr.toString();
    }
    /**
     * Joins fields with the same sort, filter and trim rules as getStringFromQuery; a null body
     * gives "".
     */
    public static String getStringFromBody(FormBody body){
        StringBuilder bodyStr = new StringBuilder();

        //获取hashMap本次集合，并进行排序
        if(null != body){
            // Copying into a HashMap keeps only the last value of a field name that repeats in the
            // form. FormBody.name and value return decoded text, not the encoded form that goes on
            // the wire.
            Map<String,String> query = new HashMap<>();
            for (int i=0;i<body.size();i++){
                query.put(body.name(i),body.value(i));
            }
            List<Map.Entry<String,String>> lstQuery = new ArrayList<>(query.entrySet());
            customSort(lstQuery);

            for(int i =0; i < lstQuery.size(); i++){
                Map.Entry<String,String> mapVal = lstQuery.get(i);

                String key = mapVal.getKey();
                String value = mapVal.getValue();

                if(HttpToolsUtil_StringUtil.areNotEmpty(key, value)){
                    if (bodyStr.length() > 0){ //已有前一对时先加分隔符
                        bodyStr.append("&");
                    }
                    bodyStr.append(key.trim());
                    bodyStr.append("=");
                    bodyStr.append(value.trim());
                }
            }
        }
        return  bodyStr.toString();
    }
    /**
     * 获取加签签名-以formBody为参数的方式
     * @param requestUrl：请求路径
     * @param timeStamp：当前时间戳
     * @param query：请求参数map
     * @param body：formBody参数集合
     */
    public static String sign_formBody(String requestUrl, String timeStamp, Map<String,String> query, FormBody body) throws Exception{

        // Passes an empty suffix, so no "#" part is appended to the signed string.
        return sign_formBody(requestUrl,timeStamp,query,body,"");
    }

    /**
     * 获取加签签名-以formBody为参数的方式
     * @param requestUrl：请求路径
     * @param timeStamp：当前时间戳
     * @param query：请求参数map
     * @param body：formBody参数集合
     * @param urlSuffix：非空时以"#"拼接在签名原串末尾
     */
    public static String sign_formBody(String requestUrl,String timeStamp, Map<String,String> query, FormBody body, String urlSuffix) throws Exception{
        // The secret is chosen per call from isProduction, so changing that flag changes which
        // secret signs the next request.
        String sign_appSecret= HttpClient_Constants.isProduction?HttpClient_Constants.sign_appSecret_Prod :HttpClient_Constants.sign_appSecret_Test;
        StringBuilder sign_baseInfo = new StringBuilder();
        sign_baseInfo.append(sign_appSecret).append("&");
        // Signed string is secret&timestamp&sorted query pairs&sorted body
        // pairs&requestUrl[#suffix], hashed with MD5. Example: query {b=2,a=1}, body {c=3},
        // timestamp "1000", url "/x" give "<secret>&1000&a=1&b=2&c=3&/x". Query and body are
        // sorted separately, so a key present in both appears twice.
        sign_baseInfo.append(timeStamp).append("&");

        //获取hashMap本次集合，并进行排序
        if(null != query){
            List<Map.Entry<String,String>> lstQuery = new ArrayList<>(query.entrySet());
            customSort(lstQuery);

            for(int i =0; i < lstQuery.size(); i++){
                Map.Entry<String,String> mapVal = lstQuery.get(i);

                String key = mapVal.getKey();
                String value = mapVal.getValue();

                // Unlike getStringFromQuery, every kept pair is followed by "&", so the separator
                // before requestUrl comes from the last pair. With no kept pairs the string is
                // just secret&timestamp&requestUrl.
                if(HttpToolsUtil_StringUtil.areNotEmpty(key, value)){

                    sign_baseInfo.append(key.trim());
                    sign_baseInfo.append("=");
                    sign_baseInfo.append(value.trim());
                    sign_baseInfo.append("&");
                }
            }
        }

        if(null != body){
            // Body fields get the same last-value-wins copy and filter as getStringFromBody. They
            // are placed after all query pairs, even when their keys sort earlier.
            Map<String,String> bodys = new HashMap<>();
            for (int i=0;i<body.size();i++){
                bodys.put(body.name(i),body.value(i));
            }
            List<Map.Entry<String,String>> lstQuery = new ArrayList<>(bodys.entrySet());
            customSort(lstQuery);

            for(int i =0; i < lstQuery.size(); i++){
                Map.Entry<String,String> mapVal = lstQuery.get(i);

                String key = mapVal.getKey();
                String value = mapVal.getValue();

                if(HttpToolsUtil_StringUtil.areNotEmpty(key, value)){
                    sign_baseInfo.append(key.trim());
                    sign_baseInfo.append("=");
                    sign_baseInfo.append(value.trim());
                    sign_baseInfo.append("&");
                }
            }
        }
        sign_baseInfo.append(requestUrl);

        // Only the exact empty string skips the suffix; a null urlSuffix is appended as "#null".
        if (!"".equals(urlSuffix)){
            sign_baseInfo.append("#"+urlSuffix);
        }
        return  MD5.getMD5(sign_baseInfo.toString());
    }

    /**
     * 获取加签签名-以JSONObject为参数的方式
     * @param requestUrl：请求路径
     * @param timeStamp：当前时间戳
     * @param query：请求参数map
     * @param jsonObject：JSONObject参数集合（不参与签名）
     */
    public static String sign_jsonObject(String requestUrl,String timeStamp, Map<String,String> query, JSONObject jsonObject) throws Exception {
        // Uses the same secret choice, prefix and query handling as sign_formBody, then ends with
        // requestUrl. No body pairs and no suffix are added, so the signed string is
        // secret&timestamp&query pairs&requestUrl.
        String sign_appSecret= HttpClient_Constants.isProduction?HttpClient_Constants.sign_appSecret_Prod :HttpClient_Constants.sign_appSecret_Test;
        StringBuilder sign_baseInfo = new StringBuilder();
        sign_baseInfo.append(sign_appSecret).append("&");
        sign_baseInfo.append(timeStamp).append("&");

        //获取hashMap本次集合，并进行排序
        if(null != query){
            List<Map.Entry<String,String>> lstQuery = new ArrayList<>(query.entrySet());
            customSort(lstQuery);

            for(int i =0; i < lstQuery.size(); i++){
                Map.Entry<String,String> mapVal = lstQuery.get(i);

                String key = mapVal.getKey();
                String value = mapVal.getValue();

                if(HttpToolsUtil_StringUtil.areNotEmpty(key, value)){

                    sign_baseInfo.append(key.trim());
                    sign_baseInfo.append("=");
                    sign_baseInfo.append(value.trim());
                    sign_baseInfo.append("&");
                }
            }
        }

        sign_baseInfo.append(requestUrl);
        return  MD5.getMD5(sign_baseInfo.toString());

    }
    /**
     * @param query:请求的url路径之后跟着的参数map
     * @param  timestamp:时间戳
     * @param  body:请求时的formBody
     * @param  noceStr:随机字符串
     * @return encryptData:经过加密后，可用于传递的敏感数据
     */
    public static String getQueryiAndBodyEncry(Map<String,String> query, String timestamp,FormBody body,String noceStr) throws Exception {

        // A null query yields "" here, so the "query" key is always present, while "body" is added
        // only for a non-null body.
        String queryStr = getStringFromQuery(query);
        Map<String,Object> queryBodyData = new HashMap<>();
        queryBodyData.put("query",queryStr);
        if (body != null){
            String bodyStr = getStringFromBody(body);
            queryBodyData.put("body",bodyStr);
        }

        // The JSON object carries the keys query, body (when a body is given), timestamp and
        // nocestr.
        queryBodyData.put("timestamp",timestamp);
        queryBodyData.put("nocestr",noceStr);

        // 以RSA公钥加密后再Base64编码
        byte[] bytes = RSAUtils.encryptByPublicKey(JSON.toJSONString(queryBodyData).getBytes(),
                HttpClient_Constants.isProduction ? "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGGS43RYVT2k9fJ7aweedBkZNbyLYUsFEzb/X3uO5xiOn3mN2zy1ud0aDZSSxK/sIbrOaUXqzDNlFpUpBsLh4vnna3TXJdyliMV1JBb11mspv6PozMDArtH0r0SJfHegM7NXPDTIQFrZ04q0XhQ7EJDpijyGt9lJgEsbhY0Yce3wIDAQAB" : "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCRsITp9EWZgo2wFmvKBIqkBOSby3mnPcnVrqd1XI6ZlsoyRT+XAfEl0otmYJwydPoA4jnTavjI9R+TUTbXSFW4sx2DG/ckKsa8Et31VvMJ4wTapVPXgaRBUYxP3f88Mx9F5topdO80sktEPSvNwB/UhXLwHAv4rkLdwacY94BtVQIDAQAB");

        // The map is serialized by fastjson and converted to bytes with the platform default
        // charset. Those bytes are encrypted with the RSA public key for the current environment,
        // and the ciphertext is Base64-encoded so it can travel as text.
        return Base64Utils.encode(bytes);

    }
}
