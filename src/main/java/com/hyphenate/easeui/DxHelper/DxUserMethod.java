/*
 * Stateless static helpers for the chat UI. They check strings (blank, digits, mobile number) and
 * read values from nested JSON by dotted path. They filter groups against the DxModel game list
 * and the client's joined groups. They convert between dates and timestamps, fen and yuan, and dp
 * and pixels, compare version strings, and join, mask or randomly build strings. They also do
 * BigDecimal-based arithmetic and remove duplicate red-packet and transfer messages from a list
 * and from their conversations. The only shared state is the log tag and a constant digit table,
 * so the methods need no call order; getNoGameGroup builds on isGameGroups.
 */
package com.hyphenate.easeui.DxHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.EMLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxUserMethod {
    /**
     * Log tag used by the dotted-path JSON getters when they trace the keys they walk.
     */
    private static String tag = "DxUserMethod";

    // 判断是否为空串
    public static boolean isEmpty(String str) {
        // Only space, tab, CR and LF count as blank, so a string made only of those returns true,
        // and any other character returns false.
        if (str == null || "".equals(str))
            return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
    //判断是否是数字
    public static final boolean isNumeric(String s) {
        // The blank check trims, but the regex runs on the untrimmed string, so " 12" gives false;
        // only ASCII digits 0-9 pass.
        if(s != null && !"".equals(s.trim()))
            return s.matches("^[0-9]*$");
        else
            return false;

    }

    //判断是否是手机号
    public static boolean isPhoneNumber(String phone){
        // Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
        // digits.
        String rule = "^[1][34578][0-9]{9}$";
        Pattern pattern = Pattern.compile(rule);
        return Pattern.matches(rule, phone);
    }
    //获取多级json值
    public static Integer getJSON_int(JSONObject msg, String str) throws JSONException {
        // The first path segment is skipped and stands for msg itself. For "root.a.b.c" the loop
        // takes a, then b, stops at i == length-2, and returns b.optInt("c"). A two-segment path
        // reads msg directly. A missing inner object throws JSONException, while a missing last
        // key gives optInt's default.
        String[] array = str.split("\\.");
        JSONObject temp = msg;
        if (array.length!= 2) {
            for (int i = 1; i < array.length; i++) {
                temp = temp.getJSONObject(array[i]);
                if (i == array.length - 2) {
                    break;
                }
                EMLog.d(tag,array[i]);
            }
        }
        return temp.optInt(array[array.length - 1]);
    }

    //获取多级json值
    public static String getJSON_str(JSONObject msg, String str) throws JSONException {
        // Walks the path the same way as getJSON_int; for "root.x.y" it returns
        // msg.getJSONObject("x").optString("y").
        String[] array = str.split("\\.");
        JSONObject temp = msg;
        if (array.length!= 2) {
            for (int i = 1; i < array.length; i++) {
                temp = temp.getJSONObject(array[i]);
                if (i == array.length - 2) {
                    break;
                }
                EMLog.d(tag,array[i]);
            }
        }
        return temp.optString(array[array.length - 1]);
    }

    public static boolean isGameGroups(String groupid) {
        boolean isgame=false;
        // Linear scan over the DxModel game list that stops at the first gameId equal to groupid.
        for(int i=0;i<DxModel.getInstance().getGameListSize();i++){
            if(DxModel.getInstance().getGameId(i).gameId.equals(groupid)){
                isgame=true;
                break;
            }
        }
        return isgame;
    }

    /*
        不在游戏会话搜索范围内的会话
     */
    public static List<EMGroup> getNoGameGroup(List<EMGroup> list){
        // Copies to an array and walks it from the end, so the returned list is in reverse order.
        // Null entries are kept, and only groups found by isGameGroups are dropped.
        EMGroup[] array= list.toArray(new EMGroup[list.size()]);
        List<EMGroup> new_list=new ArrayList<EMGroup>();
        for(int i=array.length-1;i>=0;i--){
            final EMGroup group = array[i];
            if(group==null || !DxUserMethod.isGameGroups(group.getGroupId())){
                new_list.add(array[i]);
            }
        }
        return new_list;
    }

    public static boolean isExistGroups(final String groupId){
        boolean isexist=false;
        // Checks the groups the client groupManager currently holds in memory, matching on exact
        // group id.
        List<EMGroup> list= EMClient.getInstance().groupManager().getAllGroups();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getGroupId().equals(groupId)){
                isexist=true;
            }
        }

        return isexist;
    }

    //根据时间返回时间戳（秒）
    public static String date2TimeStamp(String date_str,String format){
        try {
            // Parses with the device default time zone and divides milliseconds by 1000. Any parse
            // failure, including a null input, is printed and turned into "".
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            long time = sdf.parse(date_str).getTime()/1000;
            return String.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    //根据时间戳返回时间；takeMillis==true 时传入的是秒级时间戳，补 "000" 转为毫秒
    public static String timeStamp2Date(String timestampString, String formats,Boolean takeMillis) {
        // A null, empty or literal "null" timestamp gives "". A null or empty format falls back to
        // "yyyy-MM-dd HH:mm:ss".
        if(timestampString==null || timestampString.isEmpty() || timestampString.equals("null"))
            return "";

        if(formats==null || formats.isEmpty())
            formats="yyyy-MM-dd HH:mm:ss";
        // Appending "000" turns a seconds value into milliseconds as text, before Long.valueOf
        // parses it.
        if(takeMillis)
            timestampString+="000";
        Long timestamp = Long.valueOf(timestampString);
        String date = new SimpleDateFormat(formats).format(new Date(timestamp));
        return date;
    }

    //分转元
    public static String fentoyuan(String fen){
        if(fen==null || fen.equals("")){
            return "";
        }
        else {
            // The string must be an int; for example "1234" becomes 12.34 and is formatted as
            // "12.34", while "5" gives "0.05".
            double yuan= Integer.parseInt(fen);
            DecimalFormat df=new DecimalFormat("0.00");  //保留两位小数
            double k=1.00;
            return df.format(yuan*k/100);
        }
    }

    //元转分;
    public static String yuantofen(String yuan){
        if(yuan==null || yuan.equals("")){
            return "";
        }
        else {
            // The parsed double is passed through Double.toString so that BigDecimal gets its
            // short decimal form; for example "12.3" times 100 is formatted as "1230.00".
            BigDecimal yuan1= new BigDecimal(Double.toString(Double.parseDouble(yuan)));
            DecimalFormat df=new DecimalFormat("0.00");  //保留两位小数
            BigDecimal k=new BigDecimal(100);
            return df.format(yuan1.multiply(k));
        }
    }

    //版本比较
    public static int compareVersion(String version1, String version2) {
        // Compares numeric dot-separated parts left to right, so "1.10" vs "1.9" gives 1. Each
        // part must parse as an int, or NumberFormatException is thrown.
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        //获取最小长度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        //循环判断每位的大小
        int index=0;
        // The loop body is empty: the condition both advances index and stores the difference of
        // the current parts, stopping at the first unequal part.
        for (index = 0; index < minLen
                && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0; index++){

        }
        // With equal common parts, extra trailing zeros don't count, so "1.2.0" vs "1.2" returns 0
        // while "1.2.1" vs "1.2" returns 1.
        if (diff == 0) {
            //如果位数不一致，比较多余位数
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    public static String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Concatenates with no separator; an empty list gives "".
        for(String string :list) {
            result.append(string);
        }
        return result.toString();
    }

    public static String ListToStr_usrID(List<String> mList) {
        if (mList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // Joins with commas between items and none at the end, for example [a, b] gives "a,b".
        for (int i = 0; i < mList.size(); i++) {
            result.append(mList.get(i));
            if (i != mList.size() - 1)
                result.append(",");
        }
        return result.toString();
    }

    public static String StringsToStr_usrID(String[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            result.append(array[i]);
            if (i != array.length - 1) {
                result.append(",");
            }
        }
        return result.toString();
    }

    public static String StringsToStr_canName(String[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // Each id is replaced by the name EaseUserUtils.getCanUserName returns for it, then
            // the results are comma-joined.
            result.append(EaseUserUtils.getCanUserName(array[i]));
            if (i != array.length - 1) {
                result.append(",");
            }
        }

        return result.toString();
    }

    public static String insertString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int index = 0;
        boolean first=true;
        // Puts a comma between every character: "abc" gives "a,b,c" and "" gives "".
        while(index < s.length()) {
            char c = s.charAt(index);
            if(first==true) {
                first=false;
            }else
                result.append(",");
            result.append(c);
            index++;
        }
        return result.toString();
    }

    public static List<String> jsonarraytolist(JSONArray array){
        // Strips the outer brackets from the JSON text and splits on commas. String elements keep
        // their quotes, commas inside values also split, and "[]" gives a one-item list holding
        // "". Arrays.asList returns a fixed-size list.
        String mList = array.toString();
        mList = mList.substring(1, mList.length());
        mList = mList.substring(0, mList.length() - 1);
        return Arrays.asList(mList.split(","));
    }
    /*
        将毫秒转对应播放时间 mm:ss
     */
    public static String timeParse(long duration) {
        String time = "" ;
        // Rounds to the nearest whole second first: 125400 ms becomes 125 s, which is shown as
        // "02:05". Minutes are not capped at 59.
        long minute = Math.round(duration / 1000.0) / 60 ;
        long seconds = Math.round(duration / 1000.0) % 60;
        if( minute < 10 ){
            time = "0" + minute + ":" ;
        }else {
            time = minute + ":" ;
        }
        if( seconds < 10){
            time += "0" + seconds;
        }else {
            time += seconds;
        }

        return time ;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context,float px) {
        // The value is in dp and is scaled by the display density, then truncated by the int cast;
        // 10 at density 3.0 gives 30.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
    }

    //获取版本号
    public static int packageCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode=0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode=packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package lookup fails.
        return versionCode;
    }

    //获取版本名
    public static String packageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName=null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null when the package lookup fails.
        return versionName;
    }

    public static double ceil(double v, int scale) {
        BigDecimal b = new BigDecimal(v);
        BigDecimal v10 = new BigDecimal(Double.valueOf("10000000000").doubleValue());
        // Scaling by 10^10 and truncating drops the binary noise past ten decimals before rounding
        // up. Without it 0.1, stored as 0.1000000000000000055..., would round up to 0.2 at scale
        // 1; with it the result stays 0.1. Both roundings act toward and away from zero, so
        // negatives mirror positives.
        double v10v = b.multiply(v10).setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
        BigDecimal b2 = new BigDecimal(v10v);
        return b2.divide(v10).setScale(scale, BigDecimal.ROUND_UP).doubleValue();
    }

    public static Double sub(Double v1, Double v2) {
        // Building each BigDecimal from the decimal string keeps 0.3 - 0.1 at 0.2 instead of the
        // raw double result.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    public static Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double mul(double v1,double v2){
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Upper bounds of 1- to 10-digit ints; the last entry is Integer.MAX_VALUE, so the scan in
     * sizeOfInt always stops.
     */
    final static int [] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE };
    public static int sizeOfInt(int x) {//计算int型整数位数方法
        // Returns the index of the first bound that x does not exceed, plus one; 12345 stops at
        // 99999 and gives 5. Any value up to 9, negatives included, gives 1.
        for (int i = 0;; i++)
            if (x <= sizeTable[i])
                return  i+1;
    }
    public static String transferStr(String str) {
        if(TextUtils.isEmpty(str))
            return "";

        // Any non-empty input becomes its first character followed by "**", for example "abc"
        // gives "a**".
        int length = str.length();
        if (length < 1)
            return "";
        if (length <= 1)
            return (str.substring(0, 1) + "**");

        String result1 = str.substring(0, 1);

        return result1+ "**";
    }
    public static String transferStr(int begin, int end, String str) {
        if(TextUtils.isEmpty(str))
            return "";
        int length = str.length();
        if (length < 1)
            return "";
        // n is the count of hidden middle characters; "13812345678" with begin 3 and end 4 gives n
        // = 4 and returns "138****5678". When begin + end reaches the length, the result is "".
        int n = length - begin - end;

        if (n < 1)
            return "";
        String result1 = str.substring(0, begin);
        String result2 = str.substring(length - end, length);
        for (int i = 0; i < n; i++) {
            result1 = result1 + "*";
        }
        return result1 + result2;
    }
    //字符和数字混合的N位数的随机码生成
    public static String getRandomString(int length,boolean big)
    {
        String str;
        int size;
        // size must equal the alphabet length, 62 or 36, so nextInt picks any character of it.
        if(big==true){
            str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            size=62;
        }
        else{
            str="abcdefghijklmnopqrstuvwxyz0123456789";
            size=36;
        }
        Random random=new Random();
        StringBuffer sb=new StringBuffer();

        for(int i=0;i<length;i++)
        {
            int number=random.nextInt(size);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static void moveSameRedpacket(List<EMMessage> list){//去除重复的红包/转账消息
        if(list==null || list.size() <= 1)
            return;

        // Messages are grouped by key: "redpacket" uses the id in the ext data JSON, and
        // "zhuanzhang" uses that id plus changTransferId when present. Messages missing type or
        // data, or with data that fails to parse, are skipped.
        Map<String,List<EMMessage>> redPacketMap=new HashMap<String,List<EMMessage>>();
        int listSize = list.size();
        for(int index = 0; index < listSize ; index++){
            EMMessage msg = list.get(index);
            JSONObject json2 = null;
            try {
                Object type = msg.ext().get("type");
                Object rednub = msg.ext().get("data");
                if(type==null || rednub==null)
                    continue;

                if("redpacket".equals(type.toString())){
                    json2 = new JSONObject(rednub.toString());
                    String id = json2.getString("id");
                    List<EMMessage> redList = redPacketMap.get(id);
                    if(redList == null){
                        redList = new ArrayList<EMMessage>();
                        redList.add(msg);
                        redPacketMap.put(id,redList);
                    }else {
                        redList.add(msg);
                    }
                }else if("zhuanzhang".equals(type.toString())){
                    json2 = new JSONObject(rednub.toString());
                    String id = json2.getString("id");

                    Object changTransferId=msg.ext().get("changTransferId");
                    if(changTransferId!=null){
                        id += changTransferId.toString();
                    }

                    List<EMMessage> redList = redPacketMap.get(id);
                    if(redList == null){
                        redList = new ArrayList<EMMessage>();
                        redList.add(msg);
                        redPacketMap.put(id,redList);
                    }else {
                        redList.add(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(redPacketMap.isEmpty()){
            return;
        }

        Set<Map.Entry<String, List<EMMessage>>> set = redPacketMap.entrySet();
        Iterator<Map.Entry<String, List<EMMessage>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<EMMessage>> entry = it.next();
            List<EMMessage> dim = entry.getValue();
            // The first message of each group in list order is kept, and every later one is
            // removed from the list and deleted from its conversation.
            if(dim.size() > 1){
                for(int temp = 1; temp < dim.size(); temp ++){
                    EMMessage tempMsg = dim.get(temp);
                    String msg_id = tempMsg.getMsgId();

                    EMConversation conversation = null;
                    // For a single chat sent to oneself, the conversation is found through the
                    // grabid in the ext data rather than through conversationId.
                    if(tempMsg.getChatType() == EMMessage.ChatType.Chat && tempMsg.getFrom().equals(tempMsg.getTo())){
                        Object ext = tempMsg.ext().get("data");
                        JSONObject json2 = null;
                        try {
                            if(ext != null){
                                json2 = new JSONObject(ext.toString());
                                String grabid = json2.getString("grabid");
                                conversation = EMClient.getInstance().chatManager().getConversation(grabid.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        conversation = EMClient.getInstance().chatManager().getConversation(tempMsg.conversationId());
                    }
                    // The message is only removed when a conversation was found; list.remove drops
                    // the first element equal to tempMsg.
                    if(conversation != null){
                        list.remove(tempMsg);
                        conversation.removeMessage(msg_id);
                    }
                }
            }
        }
    }

    public static String getCardStatusMsg(int status,boolean isShort){//显示卡状态描述
        String cardStatusStr = "";
        // Status 1 and any unlisted value give ""; isShort picks the short form of the text for 2
        // and 3.
        switch (status){
            case 1:cardStatusStr = "";break;
            case 2:cardStatusStr = isShort?"已冻结":"已冻结,无法使用";break;
            case 3:cardStatusStr = isShort?"已失效":"已失效,解绑并重新绑定"; break;
        }
        return cardStatusStr;
    }

}
