package com.ralvonia.education.environment.config;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 描述: 图片加载配置. Display options are given per call by ImageLoadUtils.
 */
public class ImageLoaderConfig {

    /**
     * Images are cached on disk in their own folder under rootDirPath, apart from FileModule's
     * folders, since ImageLoadUtils.clearAll empties the whole disk cache.
     */
    public static void init(Context context, String rootDirPath) {
        File cacheDir = new File(rootDirPath, "imageCache");
        cacheDir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
