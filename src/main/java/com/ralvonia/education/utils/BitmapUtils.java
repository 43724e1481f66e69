/*
 * Loads bitmaps either from a file, decoded with a sample size when its byte length falls outside
 * a range, or from a Base64 string; both paths return null when the bytes cannot be decoded as an
 * image.
 */
package com.ralvonia.education.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;

/**
 * 描述: Bitmap工具类
 */
public class BitmapUtils {
    /**
     * 压缩图片
     * @param path  图片路径
     * @param maxBitmapSize 最大字节数
     * @return 压缩后的图片
     */
    public static Bitmap zipBitmap(String path , long maxBitmapSize){
        Bitmap bitmap;

        File file = new File(path);
        long fileSize = file.length();
        // A missing or empty file holds no picture.
        if (fileSize == 0) {
            return null;
        }

        // Files of 1001 bytes or less, or larger than the limit, are subsampled; a 300000-byte
        // file with a 100000 limit gives 100000 / 300000 = 0, plus 2, so a sample size of 2.
        if(fileSize <= 1001 || fileSize > maxBitmapSize)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) (maxBitmapSize / fileSize) + 2;
            bitmap = BitmapFactory.decodeFile(path,options);
        }
        else {
            bitmap = BitmapFactory.decodeFile(path);
        }

        return bitmap;

    }

    public static Bitmap decodeBase64Bitmap(String str){
        byte[] bitmapArray;
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, while valid Base64
        // that is not an image makes decodeByteArray return null.
        bitmapArray = Base64.decode(str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
    }

}
