/*
 * Static helpers for an Android app. They check text (blank, numeric, mobile number), read JSON
 * values by dotted path, load province, city, district and bank lists from bundled JSON assets or
 * compiled XML resources, save and compress bitmaps, convert dp to pixels and split URL query
 * strings. The JSON loaders read asset text through getJson, parse it with getJsonObject, then
 * walk fixed keys. The XML loaders step through START_TAG events and read attributes.
 * JSONException and XML parser errors are printed and swallowed, so a bad source yields a partial
 * or empty list. The nested Bank, Province, City and District holders render as their name through
 * toString.
 */
package com.evvanex.game.max.dxhelper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.evvanex.game.max.PromoterPickPic.utils.StringUtils;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every helper here is static except scaleBitmap, which needs an instance to call.
 */
public class UserOtherMethod {
    /**
     * Null, empty, and strings made only of space, tab, CR or LF count as empty. Other whitespace
     * counts as content, so a lone form feed returns false.
     */
    public static boolean isEmpty(String s) {
        if (null == s || "".equals(s)) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for exactly 11 ASCII digits where the first is 1, such as "12345678901". A null
     * argument throws NullPointerException from the matcher.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        String pattern = "^1\\d{10}$";
        Pattern p = Pattern.compile(pattern);

        return Pattern.matches(pattern, phoneNumber);
    }

    /**
     * Null or blank input returns false. Otherwise every character must be 0-9, so " 12" and "-3"
     * are both false.
     */
    public static boolean isNumber(String str) {
        if (str == null || "".equals(str.trim()))
            return false;

        return str.matches("^[0-9]*$");
    }
    /**
     * Same digit rule without the null guard: null throws, and "" fails because the pattern needs
     * at least one digit.
     */
    public static boolean isNumber2(String str) {
        Pattern p = Pattern.compile("[0-9]{1,}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Reads a value along a dotted path such as "json.user.role._id";
     * the first segment stands for the given object itself.
     */
    public static Integer getJSON_int(JSONObject jsonObject, String nodeList) throws JSONException {
        // The first key is skipped, and the loop descends through each middle key, stopping before
        // the last. For "json.user.role._id" it moves into user, then role, breaks at i == 2, and
        // reads "_id". With two keys or one key the given object is read directly. A missing
        // middle object throws JSONException, while a missing final key yields 0 from optInt.
        String[] keys = nodeList.split("\\.");
        if (keys.length != 2) {
            for (int i = 1; i < keys.length; i++) {
                jsonObject = jsonObject.getJSONObject(keys[i]);
                if (i == keys.length - 2) {
                    break;
                }
            }
        }
        return jsonObject.optInt(keys[keys.length - 1]);
    }
    /**
     * Same path walk as getJSON_int, but a missing final key yields an empty string from
     * optString.
     */
    public static String getJSON_str(JSONObject jsonObject, String nodeList) throws JSONException {
        String[] keys = nodeList.split("\\.");
        if (keys.length != 2) {
            for (int i = 1; i < keys.length; i++) {
                jsonObject = jsonObject.getJSONObject(keys[i]);
                if (i == keys.length - 2) {
                    break;
                }
            }
        }
        return jsonObject.optString(keys[keys.length - 1]);
    }

    /**
     * Expects an object shaped {"city": {"city": [...]}} whose entries carry name, CityID and
     * ProID. It keeps only entries whose ProID equals provinceId, storing that id as text and the
     * zip code as empty. A null argument makes it load city.json from assets first.
     */
    public static ArrayList<City> getMyCitiesInfo(JSONObject allCities, int provinceId) {
        if (allCities == null)
            allCities = getJsonObject(getJson("city.json",
                    EMClient.getInstance().getContext()));
        ArrayList<City> arrCity = new ArrayList<>();
        try {
            JSONObject data = allCities.getJSONObject("city");
            JSONArray city = data.getJSONArray("city");

            for (int i = 0; i < city.length(); i++) {
                JSONObject sub = (JSONObject) city.get(i);
                String tvname = sub.getString("name");
                int tvid = sub.getInt("CityID");
                int tvPid = sub.getInt("ProID");
                if (provinceId == tvPid) {
                    arrCity.add(new City(tvid, tvname, tvPid + "", ""));
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the scan here, so cities added before it are still returned.
            e.printStackTrace();
        }
        return arrCity;
    }

    /**
     * Scans the cities XML resource for City tags and keeps those whose PID equals provinceId; for
     * example, provinceId 3 keeps every City with PID="3". ID and PID must parse as integers,
     * since only parser and I/O errors are caught.
     */
    public static ArrayList<City> getCitiesInfo(int provinceId) {
        XmlResourceParser parser = EMClient.getInstance().getContext().getResources().getXml(R.xml.cities);
        ArrayList<City> arrCity = new ArrayList<>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("City")) {
                        String tvid = parser.getAttributeValue(null, "ID");
                        String tvname = parser.getAttributeValue(null, "CityName");
                        String tvPid = parser.getAttributeValue(null, "PID");
                        String tvzipCode = parser.getAttributeValue(null, "ZipCode");
                        if (Integer.parseInt(tvPid) == provinceId) {
                            arrCity.add(new City(Integer.parseInt(tvid), tvname, tvPid, tvzipCode));
                        }
                    }

                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // Reached after a caught parser or I/O error as well, so the resource parser is released
        // in those cases too.
        parser.close();
        return arrCity;
    }

    /**
     * Returns every District tag in the districts resource with no filtering, keeping CID as text.
     */
    public static ArrayList<District> getDistrictsInfo() {
        XmlResourceParser parser = EMClient.getInstance().getContext().getResources().getXml(R.xml.districts);
        ArrayList<District> arrDistrict = new ArrayList<>();
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("District")) {
                        String tvid = parser.getAttributeValue(null, "ID");
                        String tvname = parser.getAttributeValue(null, "DistrictName");
                        String tvCid = parser.getAttributeValue(null, "CID");
                        arrDistrict.add(new District(Integer.parseInt(tvid), tvname, tvCid));
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        parser.close();
        return arrDistrict;
    }
    /**
     * Reads the "province" array under the same "city" object that getMyCitiesInfo uses, so a
     * caller can pass one parsed city.json object to both.
     */
    public static ArrayList<Province> getMyProvincesInfo(JSONObject allProvinces) {
        if (allProvinces == null)
            allProvinces = getJsonObject(getJson("city.json",
                    EMClient.getInstance().getContext()));
        ArrayList<Province> arrProvince = new ArrayList<>();
        try {
            JSONObject data = allProvinces.getJSONObject("city");
            JSONArray province = data.getJSONArray("province");
            for (int i = 0; i < province.length(); i++) {
                JSONObject sub = (JSONObject) province.get(i);
                String tvname = sub.getString("name");
                int Pid = sub.getInt("ProID");
                arrProvince.add(new Province(Pid, tvname));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrProvince;
    }

    /**
     * XML counterpart of getMyProvincesInfo, reading ID and ProvinceName from each Province tag.
     */
    public static ArrayList<Province> getProvincesInfo() {
        XmlResourceParser parserList = EMClient.getInstance().getContext().getResources().getXml(R.xml.provinces);
        ArrayList<Province> arrProvince = new ArrayList<>();
        try {
            for (int event = parserList.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parserList.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parserList.getName().equals("Province")) {
                        String id = parserList.getAttributeValue(null, "ID");
                        String value = parserList.getAttributeValue(null,
                                "ProvinceName");
                        arrProvince.add(new Province(Integer.parseInt(id), value));
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        parserList.close();
        return arrProvince;
    }

    /**
     * Expects a top-level "bank" array of objects with text and value. Each Bank's id is its array
     * position, not a value from the file.
     */
    public static ArrayList<Bank> getMyBanksInfo(JSONObject allBanks) {
        if (allBanks == null)
            allBanks = getJsonObject(getJson("bank.json",
                    EMClient.getInstance().getContext()));
        ArrayList<Bank> arrBank = new ArrayList<>();
        try {
            JSONArray banks = allBanks.getJSONArray("bank");
            for (int i = 0; i < banks.length(); i++) {
                JSONObject sub = (JSONObject) banks.get(i);
                String tvname = sub.getString("text");
                String tvverb = sub.getString("value");
                arrBank.add(new Bank(i, tvname,tvverb));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrBank;

    }

    /**
     * Here the id comes from the ID attribute and the verb is left empty, so getTvverb returns ""
     * for these banks.
     */
    public static ArrayList<Bank> getBanksInfo() {
        XmlResourceParser parserList = EMClient.getInstance().getContext().getResources().getXml(R.xml.banks);
        ArrayList<Bank> arrBank = new ArrayList<>();
        try {
            for (int event = parserList.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parserList.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parserList.getName().equals("Bank")) {
                        String id = parserList.getAttributeValue(null, "ID");
                        String value = parserList.getAttributeValue(null, "BankName");
                        arrBank.add(new Bank(Integer.parseInt(id), value, ""));
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        parserList.close();
        return arrBank;
    }

    /**
     * Lines are appended without separators, so line breaks vanish; JSON still parses, but other
     * text would merge. The reader uses the platform default charset. After an I/O error, whatever
     * was read so far, possibly "", is returned.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            try {
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                // The finally block closes the asset stream even when readLine fails partway.
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    /**
     * Cuts from the first '[' to the last ']' inclusive, so cb([{"a":1}]) yields [{"a":1}].
     * Without a bracket pair in that order it returns "".
     */
    public static String getJsonStrFromNetData(String strNetData) {
        int headIndex = strNetData.indexOf("[");
        int endIndex = strNetData.lastIndexOf("]");
        String jsonStr = "";
        if (headIndex >= 0 && endIndex > headIndex)
            jsonStr = strNetData.substring(headIndex, endIndex + 1);
        return jsonStr;
    }

    /**
     * An empty or unparsable slice makes the JSONArray constructor throw, giving an empty list. An
     * element that is not an object throws inside the loop, so objects before it are kept.
     */
    public static List<JSONObject> getJsonObjects(String retStr) {
        String jsonStr = getJsonStrFromNetData(retStr);
        List<JSONObject> arrObj = new ArrayList<>();
        JSONArray resultArr;
        try {
            resultArr = new JSONArray(jsonStr);
            for (int i = 0; i < resultArr.length(); i++) {
                JSONObject icouponObj = resultArr.getJSONObject(i);
                if (icouponObj != null)
                    arrObj.add(icouponObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrObj;
    }
    /**
     * Returns null when the text is not a JSON object, so callers must check the result before
     * use.
     */
    public static JSONObject getJsonObject(String retStr) {
        try {
            return new JSONObject(retStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 保存bitmap到相册
     *
     * @param bitmap
     * @param saveName
     */
    public static void saveBmp2Gallery(Bitmap bitmap, String saveName) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

        // Declared outside the try so the finally block can close the stream whatever compress
        // does.
        FileOutputStream fileOutputStream = null;
        String path = null;
        File newFile = null;

        try {
            // The file is DCIM/Camera/<saveName>.jpg under external storage. The folder is not
            // created here, so it must already exist.
            newFile = new File(storePath, saveName + ".jpg");
            path = newFile.toString();
            fileOutputStream = new FileOutputStream(path);

            // Saved as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 其次把文件插入到系统图库
        Context context = EaseUI.getInstance().getContext();
        ContentResolver cr = context.getContentResolver();
        if (!newFile.exists()) {
            MediaStore.Images.Media.insertImage(cr, bitmap, path, null);
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(newFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }
    /**
     * Scales by display density and truncates toward zero: 10 dp at density 2.625 is 26.25,
     * returned as 26.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * bitmap对象保存成文件
     *
     * @param bitmap
     * @return the saved file
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        // Quality falls as width grows: 352 px or less stays 100, 353 to 999 gives 70, 1000 to
        // 1999 gives 50, 2000 to 2999 gives 30, and 3000 or more gives 15. A 1500 px wide bitmap
        // is therefore saved at 50.
        int quality = 100;
        if (bitmap.getWidth() > 352 && bitmap.getWidth() < 1000) {
            quality = 70;
        } else if (bitmap.getWidth() >= 1000 && bitmap.getWidth() < 2000) {
            quality = 50;
        } else if (bitmap.getWidth() >= 2000 && bitmap.getWidth() < 3000) {
            quality = 30;
        } else if (bitmap.getWidth() >= 3000) {
            quality = 15;
        }
        // Named by the current time in milliseconds with no extension, in the public Downloads
        // folder.
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                String.valueOf(System.currentTimeMillis()));
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            try {
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The File is returned even when opening the stream failed, so it may not exist on disk.
        return file;
    }

    /**
     * Scales both axes by ratio, so 200x100 at 0.5 becomes 100x50. The source is then recycled, so
     * callers must use only the returned bitmap.
     */
    public Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source itself when nothing changes, such as at ratio 1.
        // Recycling it then would destroy the result.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * 压缩图片
     *
     * @param bitmap
     * @param quality
     *            JPEG 压缩质量
     */
    public static Bitmap comPressBitMap(Bitmap bitmap, int quality) {
        Bitmap reset_bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Round-trips through JPEG bytes in memory, so the result carries the compression loss and
        // no alpha. decodeStream returns null if decoding fails.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        reset_bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        try {
            // The input bitmap is recycled here, so callers must use only the returned one.
            bitmap.recycle();
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reset_bitmap;
    }

    /**
     * Holds the largest value with 1 to 9 decimal digits, then Integer.MAX_VALUE, so every int
     * finds a slot and the search always ends.
     */
    final static int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * Counts the decimal digits of a non-negative int as the index of the first entry not below
     * it, plus one. For 1234 it passes 9, 99 and 999 and stops at 9999, giving 4. Any negative
     * value returns 1.
     */
    static int sizeOfInt(int x) {
        for (int i = 0; ; i++) {
            if (x <= sizeTable[i]) {
                return i + 1;
            }
        }
    }

    /**
     * 获取URL参数MAP
     */
    public static Map<String, String> getUrlParams(String strURL) {
        // Every '?' becomes ';', so only the text between the first and second separator is
        // parsed: "a/b?x=1&y" gives {x=1, y=""}. A URL without '?' or ';' yields an empty map. So
        // does one ending right after '?', because split drops the trailing empty piece.
        Map<String, String> mapRequest = new HashMap<>();
        strURL = strURL.replace("?", ";");
        if (!strURL.contains(";")) return mapRequest;
        String[] arrSplit = null;
        arrSplit = strURL.split(";");
        if (arrSplit.length > 1) {
            String strUrlParam = arrSplit[1];
            arrSplit = strUrlParam.split("&");
            for (String aArrSplit : arrSplit) {
                // The -1 limit keeps an empty value, so "x=" maps x to "". For "x=a=b" only "a" is
                // kept. A repeated key keeps its last value.
                String[] arrSplitEqual = aArrSplit.split("=", -1);
                // A pair without an '=' maps its key to an empty value.
                mapRequest.put(arrSplitEqual[0], arrSplitEqual.length > 1 ? arrSplitEqual[1] : "");
            }
        }

        return mapRequest;
    }
    /**
     * 将String转为Double
     */
    public static double String2Double(String str){
        // Returns 0 both for input StringUtils.isEmpty accepts and for text Double.parseDouble
        // rejects, so a 0 result cannot tell a real zero from bad input.
        double d = 0;
        try {
            if(StringUtils.isEmpty(str)){
                return  0;
            }else{
                d = Double.parseDouble(str);
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Holds an id, a display name and a value string; toString returns only the name.
     */
    public static class Bank {
        int tvid;
        String tvname;
        String tvverb;

        Bank(int id, String name, String verb) {
            tvid = id;
            tvname = name;
            tvverb = verb;
        }

        public String getTvverb() {
            return tvverb;
        }

        @Override
        public String toString() {
            return tvname;
        }

    }
    /**
     * Pairs an id with a name; toString returns only the name.
     */
    public static class Province {
        int tvid;
        String tvname;
        Province(int id, String name) {
            tvid = id;
            tvname = name;
        }
        public int getTvid() {
            return tvid;
        }
        @Override
        public String toString() {
            return tvname;
        }
    }
    /**
     * Keeps its province id as text. getPid parses it back, which works for both loaders because
     * each stores an integer string.
     */
    public static class City {
        int tvid;
        String tvname;
        String tvPid;
        String tvzipCode;
        City(int id, String name, String pid, String zipCode) {
            tvid = id;
            tvname = name;
            tvPid = pid;
            tvzipCode = zipCode;
        }
        @Override
        public String toString() {
            return tvname;
        }
        public int getCityId() {
            return tvid;
        }
        public int getPid(){ return Integer.parseInt(tvPid);}
    }
    /**
     * Links to its city through the CID text; toString shows only the name.
     */
    public static class District {
        int tvid;
        String tvname;
        String tvCid;
        District(int id, String name, String cid) {
            tvid = id;
            tvname = name;
            tvCid = cid;
        }
        @Override
        public String toString() {
            return tvname;
        }
    }
}
