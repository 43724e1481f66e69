/*
 * Displays images into ImageViews through the Universal Image Loader's shared instance, using
 * options built once in the static block. Avatars load at a target size of 80 by 80, and
 * thumbnails load from a URL built from an id and a file name. Both are cached in memory and on
 * disk, with a fallback drawable on failure or an empty URL. clearAll empties both caches.
 */
package com.ralvonia.education.utils;

import android.widget.ImageView;

import com.ralvonia.education.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 描述: 加载图片工具类
 */
public class ImageLoadUtils {
    private static final ImageLoader loader;
    private static final DisplayImageOptions HEADER_OPTIONS;
    private static final DisplayImageOptions THUMBNAIL_OPTIONS;
    private static final ImageSize HEADER_SIZE;

    /**
     * 加载头像
     * @param url 网络地址
     * @param view 相应控件
     */
    public static void loadHeaderPic(String url, ImageView view) {
        loader.displayImage(url, new ImageViewAware(view), HEADER_OPTIONS, HEADER_SIZE,
                null , null);
    }

    /**
     * 加载缩略图
     * @param mlid 标识
     * @param name 名称
     * @param view 相应控件
     */
    public static void loadThumbnailPic(long mlid ,String name , ImageView view){
        // The id replaces the {$} placeholder, the name is appended, and the query asks for at
        // most 600 by 360; mlid 42 with name a.jpg ends the path in mirror/42/a.jpg.
        loader.displayImage("http://images.example/plugins/nodebb-plugin-school/mirror/{$}/".replace("{$}", String.valueOf(mlid)) + name + "?max-width=600&max-height=360", view, THUMBNAIL_OPTIONS);
    }

    public static void clearAll(){
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    static {
        loader = ImageLoader.getInstance();
        HEADER_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic).build();
        THUMBNAIL_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.default_detail)
                .showImageForEmptyUri(R.drawable.default_detail).build();
        HEADER_SIZE = new ImageSize(80, 80);
    }
}
