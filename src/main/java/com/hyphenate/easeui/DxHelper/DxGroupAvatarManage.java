/*
 * Keeps one avatar image file per group in the groupAvatar folder under the app's files directory,
 * plus a JSON record per group with the keys new_filename, old_filename and is_update. The record
 * is held in memory in GroupAvartRes and persisted through SharePreferenceUtils under
 * group_avatar_ plus the group id. The loaded File is cached in groupAvartInfos under the same
 * key. saveGroupAvatar writes a new file and updates the record, getGroupAvatar follows
 * new_filename, and the tag methods set and read is_update. Both caches are static HashMaps
 * without locking.
 */
package com.hyphenate.easeui.DxHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ali.auth.third.core.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**群头像管理工具
 */

public class DxGroupAvatarManage {


    private static final String groupAvatarDir= "/groupAvatar";
    private static final String tag = "group_avatar_";

    /**
     * Maps each group key to the last loaded avatar File; every read checks it against the record
     * so that a newer save is picked up.
     */
    private static final Map<String, File> groupAvartInfos = new HashMap<>();

    /**
     * Maps each group key to the record's JSON text; it is filled from preferences on first read
     * and rewritten on each change.
     */
    private static final Map<String, String> GroupAvartRes = new HashMap<>();


    /**获取群头像
     * @return 群头像文件
     */
    public static File getGroupAvatar(Context context, String groupid){
        File bitmap = null;
        bitmap = groupAvartInfos.get(tag+groupid);
        // On a cache miss, loads the file named by new_filename and caches it; a missing record or
        // any exception gives null.
        if( bitmap == null){
            try {
                String filename = getGroupAvatarFileName(context,groupid,"new_filename");
                if( !StringUtil.isEmpty(filename) ){
                    bitmap = DxImageUtils.getBitmapFromCache(filename,context.getFilesDir()+groupAvatarDir);
                    groupAvartInfos.put(tag+groupid,bitmap);
                }else{
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else {
            try {
                //此处做校验，判断群头像是否更新了
                String filename = getGroupAvatarFileName(context,groupid,"new_filename");
                if( !StringUtil.isEmpty(filename) ){
                    // The cached File is replaced only when its name differs from the recorded
                    // one.
                    if( !filename.equals(bitmap.getName()) ){
                        bitmap = DxImageUtils.getBitmapFromCache(filename,context.getFilesDir()+groupAvatarDir);
                        groupAvartInfos.put(tag+groupid,bitmap);
                    }
                }else{
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return  bitmap;
    }

    private static String getGroupAvatarFileName(Context context, String groupid, String key) {
        String gar = GroupAvartRes.get(tag+groupid);
        if( StringUtil.isEmpty(gar)){
            try {
                gar =  (String) SharePreferenceUtils.get( context,tag+groupid,"");
                // Only a non-empty persisted record is cached, so a missing record is looked up
                // again on every call.
                if(!StringUtil.isEmpty(gar)){
                    GroupAvartRes.put(tag+groupid, gar);
                }else{
                    return null;
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        Map<String,String> ar = (Map<String,String>)JSON.parse(gar);
        // Returns null when the key is absent from the record.
        return ar.get(key);
    }

    private static void setGroupAvatarFileName_newFileName(Context context,String groupid, String newFileName ){
        setGroupAvatarFileName(context,groupid,newFileName,null,null);
    }

    private static void setGroupAvatarFileName_oldFileName(Context context,String groupid, String oldFileName ){
        setGroupAvatarFileName(context,groupid,null,oldFileName,null);
    }

    private static void setGroupAvatarFileName_oldFileName_clear(Context context,String groupid, String oldFileName ){
        setGroupAvatarFileName(context,groupid,null,oldFileName,null,true);
    }

    private static void setGroupAvatarFileName_isUpdate (Context context,String groupid, String isUpdate ){
        setGroupAvatarFileName(context,groupid,null,null,isUpdate);
    }

    private static void setGroupAvatarFileName(Context context,String groupid, String newFileName, String oldFileName, String isUpdate ){
        setGroupAvatarFileName(context,groupid,newFileName,oldFileName,isUpdate,false);
    }

    /**
     * Merges the given fields into the record cached in memory, then writes it to preferences and
     * memory. Null or empty arguments leave a field unchanged, except that clear writes
     * old_filename even when empty.
     */
    private static void setGroupAvatarFileName(Context context,String groupid, String newFileName, String oldFileName, String isUpdate,boolean clear){
        Map<String, String> groupAvatarFileName = new HashMap<>();
        String gar = GroupAvartRes.get(tag+groupid);
        if( !StringUtil.isEmpty(gar)){
            groupAvatarFileName = (Map<String, String>)JSON.parse(gar);
        }
        if( !StringUtil.isEmpty(newFileName) ){
            groupAvatarFileName.put("new_filename",newFileName);
        }

        if( clear ){
            groupAvatarFileName.put("old_filename",oldFileName);
        }else{
            if( !StringUtil.isEmpty(oldFileName) ){
                groupAvatarFileName.put("old_filename",oldFileName);
            }
        }
        if( !StringUtil.isEmpty(isUpdate) ){
            groupAvatarFileName.put("is_update",String.valueOf(isUpdate));
        }
        String ar = JSON.toJSON(groupAvatarFileName).toString();
        try {
            SharePreferenceUtils.put(context, tag+groupid,ar);
            GroupAvartRes.put(tag+groupid,ar);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**保存群头像.
     */
    public static void saveGroupAvatar(Context context,Bitmap bitmap,String groupid ){
        try {
            // The time part changes every ten seconds: at 123456789 ms it is 12345, so two saves
            // within the same ten seconds reuse one name.
            String filename = tag+groupid+"_"+System.currentTimeMillis()/10000;
            String delFilename = getGroupAvatarFileName(context, groupid, "new_filename");

            //判断旧的旧文件是否存在，存在的话，优先删除旧文件
            String oldfileName = getGroupAvatarFileName(context, groupid, "old_filename");
            // A file left over from an earlier failed delete is removed first, and old_filename is
            // cleared to empty.
            if( !StringUtil.isEmpty(oldfileName) ){
                delGroupAvatar(context,oldfileName);
                setGroupAvatarFileName_oldFileName_clear( context,groupid,"");
            }

            File result = DxImageUtils.saveBitmapToCache(bitmap,context.getFilesDir()+groupAvatarDir,filename);
            //删除新文件
            boolean delResult = result == null || filename.equals(delFilename) || delGroupAvatar(context,delFilename );
            // Both branches record the new name and reset is_update to false.
            if(delResult && result != null){
                setGroupAvatarFileName(context,groupid,filename,null,String.valueOf(false));
                groupAvartInfos.put(tag+groupid,result);
            }else if( !delResult && result != null ){
                // The previous file could not be deleted, so it is kept as old_filename for
                // removal on the next save.
                setGroupAvatarFileName(context,groupid,filename,delFilename,String.valueOf(false));
                groupAvartInfos.put(tag+groupid,result);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**删除群头像
     */
    public static boolean delGroupAvatar(Context context, String filename){
        boolean result = false;
        try {
            result = DxImageUtils.deleteBitmapToCache(filename,context.getFilesDir()+groupAvatarDir);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**标记头像已更新：非最新的群头像
     */
    public static void tagGroupAvatar(Context context,String groupid,boolean isUpdate){
        setGroupAvatarFileName_isUpdate(context,groupid,String.valueOf(isUpdate) );
    }

    /**读取群头像的更新标记，未记录时返回 true
     */
    public static boolean getTagGroupAvatar(Context context,String groupid){
        String result = getGroupAvatarFileName(context,groupid,"is_update");
        if( StringUtil.isEmpty(result)){
            return true;
        }else{
            // Any value other than true, ignoring case, reads as false.
            return Boolean.valueOf(result);
        }
    }

    public static void setGroupAvatar(Context context,Object avatarObj, ImageView avatarView){
        try {
            // Errors raised by Glide here are printed, not thrown.
            Glide.with(context).load(avatarObj).into(avatarView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
