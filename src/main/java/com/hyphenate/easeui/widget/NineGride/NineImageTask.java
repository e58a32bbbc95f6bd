/*
 * Builds a group avatar from a descriptor plus image URLs. In the background it either reuses a
 * cached file named in the descriptor or downloads every URL through Glide. On the main thread it
 * decodes the files to bitmaps and hands them to the nine-grid view. When the grid's adapter
 * reaches onFinish, the grid is captured and saved under the descriptor's file name, but only if
 * isUpdate was set.
 */
package com.hyphenate.easeui.widget.NineGride;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NineImageTask extends AsyncTask<String, Void, List<File>> {

    private final Context context;
    private NineGridImageView nineGridImageView;
    private static final String save_bitmap_groundback = "#ededed";

    public NineImageTask(Context context,NineGridImageView nineGridImageView) {
        this.context=context;
        this.nineGridImageView=nineGridImageView;

    }
    /**
     * Both fields are written in doInBackground and read later on the main thread; AsyncTask makes
     * those background writes visible to onPostExecute.
     */
    private String taskFileName;
    private boolean isUpdate; //是否更新头像
    @Override
    protected List<File> doInBackground(String... strings) {
        List<File> files = new ArrayList<>();

        // strings[0] is a descriptor, not a URL, and its type prefix must be exactly three
        // characters: "new&&g1.png" gives type "new" and file name "g1.png". Any other shape
        // leaves isUpdate false, so the images are shown but not saved.
        String s1 = strings[0];
        if(s1 != null&&s1.indexOf("&&")==3) {
            String[] split = s1.split("&&");
            if(split.length > 1) {
                String type = split[0];

                taskFileName = split[1]; //文件名称从第二个开始记录

                if("new".equals(type)){ //如果是不需要从本地更新，直接更新
                    isUpdate = true; //需要更新

                }else {
                    // A cached avatar file short-circuits the downloads: only that one file is
                    // returned and isUpdate stays false, so the grid shows a single image and
                    // nothing is saved again.
                    String filePath = context.getCacheDir()+"/"+taskFileName;
                    File file = new File(filePath);
                    if (file.exists()){
                        files.add(file);
                        return files;

                    }else{
                        isUpdate=true;
                    }

                }


            }
        }

        try {
            // 第一个参数是任务描述，图片地址从第二个开始
            for (int i = 1; i < strings.length; i++) {
                String imageUrl = strings[i];
                // Integer.MIN_VALUE is Glide's original-size marker; get() blocks, which works
                // here only because this runs off the main thread.
                FutureTarget<File> fileFutureTarget = Glide.with(context).downloadOnly().load(
                        imageUrl).submit(Integer.MIN_VALUE,Integer.MIN_VALUE);
                File imageFile = fileFutureTarget.get();
                files.add(imageFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Files fetched before the failure are still returned and displayed.
            isUpdate = false; // 下载不完整，不保存头像
        }

        return files;
    }

    @Override
    protected void onPostExecute(List<File> files) {
        if (files == null||files.size() == 0) {
            return;
        }

        List<Bitmap> bitmapList=new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            // The authority must match a FileProvider registered as the package name plus
            // ".fileProvider", or getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", files.get(i));
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

                bitmapList.add(bitmap);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        if(bitmapList.size() == 0) {
           return;
        }

        NineGridImageViewAdapter<Bitmap> nineGridImageViewAdapter = new NineGridImageViewAdapter<Bitmap>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, Bitmap bitmap) {

                imageView.setImageBitmap(bitmap);

            }

            @Override
            protected void onFinish() {

                // Saving waits for the grid's onFinish call rather than happening in
                // onPostExecute, so the capture is taken from the grid itself.
                if(isUpdate) {
                    Bitmap bitmap = getBitmapByView(nineGridImageView);
                    DxGroupAvatarManage.saveGroupAvatar(context, bitmap, taskFileName);

                }

            }

        };
        nineGridImageView.setAdapter(nineGridImageViewAdapter);
        nineGridImageView.setImagesData(bitmapList);

    }


    /**
     * 九宫格群头像获得bitmap
     */
    private Bitmap getBitmapByView(View view) {
        // The cache is enabled only for this capture, and the copy must be made before it is
        // disabled again. A null cache gives a null result, which is still passed to
        // saveGroupAvatar.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();

        Bitmap bitmap=null;
        if( null != drawingCache ) {

             bitmap = Bitmap.createBitmap(drawingCache, 0, 0, view.getWidth(), view.getHeight());

        }
        view.setDrawingCacheEnabled(false);

        return bitmap;

    }

    /**
     * Overwrites every pixel with bgColor, one setPixel call at a time; the bitmap must be
     * mutable, or setPixel throws.
     */
    public void setBitmapBGColor(Bitmap bitmap,int bgColor){
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                bitmap.setPixel(i, j, bgColor);

            }
        }

    }

}
