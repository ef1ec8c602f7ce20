/* Stand-in for the image loader bundled in the RongCloud IM kit (io.rong.imageloader.core.ImageLoader), which
 * is not served. That loader is a copy of universal-image-loader, which the app already has: this hands each
 * call on to com.nostra13.universalimageloader.core.ImageLoader, which the application initialises. */
package io.rong.imageloader.core;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
