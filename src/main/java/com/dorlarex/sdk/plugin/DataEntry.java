/*
 * Stores a single text value in a file named appid.txt inside a fixed folder on external storage,
 * and checks whether the caller holds write access to that storage. SaveAPPID overwrites the file
 * with the given string and getAPPID reads it back. Both methods build the same folder path and
 * file name, so a change to one must be made in the other.
 */
package com.dorlarex.sdk.plugin;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class DataEntry {
    /**
     * 取得APPID
     * @return
     */
    public static String getAPPID(){
        String path = Environment.getExternalStorageDirectory().getPath()+"/com.duxun.sdk.plugin";
        String msg = null;
        File paths = new File(path);
        File file = new File(paths.getPath(),"appid.txt");
        // Returns null when the file is absent or is a directory, so callers must treat null as
        // "no value saved".
        if(file.isFile()&&file.exists()){
            FileInputStream fi = null;
            try{
                fi = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fi);
                BufferedReader br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine drops line terminators and the lines are joined with no separator, so a
                // saved "ab\ncd" comes back as "abcd".
                while((line=br.readLine())!=null){
                    sb.append(line);
                }
                msg = sb.toString();
            }catch(Exception e){
                e.printStackTrace();
                // A read failure also yields null, which callers cannot tell apart from a missing
                // file.
                msg = null;
            }finally{
                if(fi!=null){
                    try{
                        fi.close();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }else{
            msg = null;
        }
        return msg;
    }

    /**
     * 向txt文档中写入APPID
     * @param appID
     * @return
     */
    public static boolean SaveAPPID(String appID){
        String path = Environment.getExternalStorageDirectory().getPath()+"/com.duxun.sdk.plugin";
        File paths = new File(path);
        // If the folder cannot be created, opening the stream below throws and the method returns
        // false.
        if (!paths.exists()){
            paths.mkdir();
        }
        File file = new File(paths.getPath(), "appid.txt");
        try {
            // FileOutputStream truncates an existing file, so each call replaces the previous
            // value rather than appending to it.
            FileOutputStream fw = new FileOutputStream(file);
            // Encodes with the platform default charset, the same one InputStreamReader uses when
            // getAPPID decodes.
            byte[] bt = appID.getBytes();
            fw.write(bt);
            fw.flush();
            fw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否有读写权限
     * @param activity
     * @param __name
     * @return
     */
    public static boolean checkPerma(Context activity,String __name)
    {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        return PermissionUtils.isHasPermission(activity,permission,__name);
    }
}
