/*
 * Sets up the global image loader and builds display options for it; loadFriendLibs configures
 * ImageLoader, then calls two further init hooks in turn. The options builders do not depend on
 * that setup and can be called at any time.
 */
package com.app.libs.comm;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FriendLibHelper {

    public static void loadFriendLibs(Context context) {
        // ImageLoader must be initialised before any display call; disk cache 10 MB (10485760
        // bytes), memory cache 2 MB (2097152 bytes), three loading threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(10 * 1024 * 1024)
                .memoryCacheSize(2 * 1024 * 1024)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
        initHikvision();
        initChat(context);
    }

    /**
     * One resource serves as placeholder while loading, for an empty address and on failure.
     * RGB_565 stores 2 bytes per pixel with no alpha, so a 1000 by 1000 image takes 2,000,000
     * bytes, just under the 2097152-byte memory cache.
     */
    public static DisplayImageOptions buildImageLoaderOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions buildImageLoaderOptions() {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static void initChat(Context context) {
        initRongIMService(context);
    }

    private static void initRongIMService(Context context) {

    }

    private static void initHikvision() {

    }
}
