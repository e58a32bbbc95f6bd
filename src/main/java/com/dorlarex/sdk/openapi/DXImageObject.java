package com.dorlarex.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class DXImageObject  implements DXMediaMessage.IMediaObject {
    public DXImageObject() {}

    public DXImageObject(byte[] imageData)
    {
        this.imageData = imageData;
    }

    /**
     * Compresses as JPEG at quality 85. If compression throws, including on a null bitmap,
     * imageData stays null and checkArgs then needs a path or URL instead.
     */
    public DXImageObject(Bitmap bmp)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            this.imageData = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int type()
    {
        return 2;
    }

    /**
     * These keys must match those read in unserialize. Change both together.
     */
    public void serialize(Bundle bundle)
    {
        bundle.putByteArray("_dximageobject_imageData", this.imageData);
        bundle.putString("_dximageobject_imagePath", this.imagePath);
        bundle.putString("_dximageobject_imageUrl", this.imageUrl);
    }

    public void unserialize(Bundle bundle)
    {
        this.imageData = bundle.getByteArray("_dximageobject_imageData");
        this.imagePath = bundle.getString("_dximageobject_imagePath");
        this.imageUrl = bundle.getString("_dximageobject_imageUrl");
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public byte[] imageData;
    public String imagePath;
    public String imageUrl;
    private static final int MAX_IMAGE_SIZE = 10485760;
    private static final int MAX_PATH_SIZE = 10240;
    private static final int MAX_URL_SIZE = 10240;

    /**
     * Valid when at least one of data, path or URL is non-empty. Data may be at most 10485760
     * bytes, and path and URL at most 10240 characters each.
     */
    public boolean checkArgs() {
        if (((this.imageData == null) || (this.imageData.length == 0)) && ((this.imagePath == null) || (this.imagePath.length() == 0)) && ((this.imageUrl == null) || (this.imageUrl.length() == 0)))
        {
            return false;
        }

        if ((this.imageData != null) && (this.imageData.length > MAX_IMAGE_SIZE))
            return false;
        if ((this.imagePath != null) && (this.imagePath.length() > MAX_PATH_SIZE)) {
            return false;
        }
        // A path to a missing file counts as size 0 and passes. Only an existing file over the
        // limit fails.
        if (this.imagePath != null) {
            // size of the file on disk, 0 when it does not exist
            int fileSize = 0;
            if (this.imagePath.length() != 0) {
                File file = new File(this.imagePath);
                if (file.exists()) {
                    fileSize = (int) file.length();
                }
            }
            if (fileSize > MAX_IMAGE_SIZE) {
                return false;
            }
        }

        return (this.imageUrl == null) || (this.imageUrl.length() <= MAX_URL_SIZE);
    }
}
