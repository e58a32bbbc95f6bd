/*
 * Writes bitmaps out as image files and manages a small on-disk image cache. saveBitmap picks a
 * route by API level. On API 29 and newer it inserts a MediaStore row, streams a JPEG into it and
 * reads the row's path back. On older versions it writes straight under the external DCIM folder,
 * then broadcasts a media scan and shows a toast. The cache helpers join storePath + "/" +
 * filename, create the directory if it is missing, and then write a PNG, look the file up, or
 * delete it.
 */
package com.hyphenate.easeui.DxHelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DxImageUtils {


    /**
     * 保存图片
     * @param bmp
     * @param filename 文件名
     * @return
     */
    public static File saveBitmap(Bitmap bmp, String filename, Context context)
    {
        // API 29 (Android Q) and newer must go through MediaStore, which is what the _Q variant
        // does; older releases write to the external storage path directly.
        if(Build.VERSION.SDK_INT >= 29)
            return saveBitmap_Q(bmp, filename, context);
        return saveBitmap_normal(bmp, filename, context);
    }


    public static File saveBitmap_Q(Bitmap bmp, String filename, Context context)
    {
        // The MediaStore row is created before any bytes are written, with a fixed "jpeg" type and
        // the default relative path; a null Uri ends the save with null.
        Uri imageUri = insertImageFileIntoMediaStore(context, filename, "jpeg", null);
        if(null == imageUri)
            return null;

        final Activity activity = (Activity)context;
        if(null == activity)
            return null;

        ContentResolver resolver = context.getContentResolver();


        OutputStream fos = null;
        try {
            fos = resolver.openOutputStream(imageUri);
            // Quality 100 is the JPEG maximum; if compress returns false nothing is returned from
            // this branch and the method falls through to null.
            if( bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos))
            {
                fos.flush();
                fos.close();
                // The DATA column of the newly inserted row holds its absolute file path, which is
                // wrapped in a File so both API routes hand back the same type.
                Cursor cursor=activity.managedQuery(imageUri, new String[]{MediaStore.Images.Media.DATA},null,null,null);
                int column_index=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                String imagePath = cursor.getString(column_index);
                return new File(imagePath);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                // On success the stream was already closed above, so this close matters only when
                // compress or flush threw.
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        return null;

    }



    /**
     * Returns null below API 29 or for a non-Activity context. Otherwise it inserts an external
     * image row whose display name and description are both fileName, whose MIME type is "image/"
     * + postfix (for example "image/jpeg"), and whose relative path is "DCIM/Pictures" when
     * targetPath is null or empty.
     */
    private static Uri insertImageFileIntoMediaStore(Context context, String fileName, String postfix, String targetPath)
    {
        if( Build.VERSION.SDK_INT < 29 )
            return null;

        final Activity activity = context instanceof Activity ? (Activity)context : null;
        if(null == activity)
            return null;

        if( TextUtils.isEmpty(targetPath))
            targetPath = "DCIM/Pictures";
        ContentResolver resolver = activity.getContentResolver();
        ContentValues newValues = new ContentValues();
        newValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        newValues.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/"+postfix);
        newValues.put(MediaStore.Images.Media.RELATIVE_PATH, targetPath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);


    }


    /**
     * The filename is appended unchanged, so it must carry its own extension; the File is returned
     * whether or not the write succeeded.
     */
    public static File saveBitmap_normal(Bitmap bm, String filename, Context context)
    {
        String path ;
        // Build.BRAND is compared case-sensitively, so only these two exact brand strings get
        // DCIM/Camera/ and every other value falls to DCIM/.
        if(Build.BRAND.equals("xiaomi"))
            path = Environment.getExternalStorageDirectory().getPath()+ "/DCIM/Camera/";  // 小米手机
        else if(Build.BRAND.equals("Huawei"))
            path = Environment.getExternalStorageDirectory().getPath()+ "/DCIM/Camera/";      //华为手机
        else
            path = Environment.getExternalStorageDirectory().getPath()+ "/DCIM/";  //默认保存

        path += filename;

        File file = new File(path);
        // Removes any earlier file so the save replaces it under the same name.
        if(file.exists())
            file.delete();


        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if( bm.compress(Bitmap.CompressFormat.JPEG, 100, fos))
            {
                fos.flush();
                fos.close();


                // The scanner indexes the written file, which adds its MediaStore entry.
                final Activity activity = context instanceof Activity ? (Activity)context : null;
                // updatePhotoMedia casts its context to Activity, so the scan and toast run only
                // when an Activity was passed.
                if(null != activity)
                {
                   updatePhotoMedia(file,context);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return file;
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the Uri; the cursor is
     * closed before the path string is returned.
     */
    private static String getRealPathFromURI(Uri contentURI, Context context)
    {
        String result = "";
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentURI,
                filePathColumn, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);
        cursor.close();

        return result;
    }

    private static void updatePhotoMedia(File file, final Context context)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        Activity activity = (Activity)context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 保存图片
     * @param mbitmap
     * @param filename 文件名
     * @param storePath 存储路径
     * @return
     */
    public static File saveBitmapToCache(Bitmap mbitmap, String storePath, String filename) {
        // mkdir creates only the last path segment, so the parent of storePath must already exist.
        File gapFile = new File(storePath);
        if ( !gapFile.exists() )
            gapFile.mkdir();
        // For example, storePath "/data/cache/img" and filename "a.png" give
        // "/data/cache/img/a.png".
        storePath = storePath+"/"+filename;
        File f = new File(storePath);
        if(f.exists() == true)
            f.delete();


        FileOutputStream fOut = null;

        try
        {
            fOut = new FileOutputStream(f);


            // PNG is lossless, so the quality argument of 100 has no effect; the output is PNG
            // whatever extension the filename has.
            if( mbitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
            {
                fOut.flush();
                fOut.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try { fOut.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }


        // f is returned even when compression failed or threw, so callers can't tell success from
        // the result alone.
        return f;
    }


    /**
     * 从缓存获取图片
     * @param storePath 存储路径
     * @param filename 文件名
     * @return
     */
    public static File getBitmapFromCache(String filename,String storePath) {

        // Looking a file up also creates the directory as a side effect; the File is returned only
        // if it already exists, otherwise null, and no bitmap is decoded.
        File gapFile = new File(storePath);
        if ( !gapFile.exists() )
            gapFile.mkdir();

        storePath = storePath+"/"+filename;
        File f = new File(storePath);
        if(f.exists() == true)
            return  f;

        return null;
    }


    /**
     * 删除缓存图片
     * @param storePath 存储路径
     * @param filename 文件名
     * @return
     */
    public static boolean deleteBitmapToCache(String filename,String storePath) {

        File gapFile = new File(storePath);
        if ( !gapFile.exists() )
            gapFile.mkdir();

        storePath = storePath+"/"+filename;

        try
        {
            File f = new File(storePath);
            // Returns true once an existing file has been handed to delete, without checking
            // delete's own result; returns false when the file is absent or an exception was
            // caught.
            if(f.exists() == true)
            {
                f.delete();
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return false;
    }


}
