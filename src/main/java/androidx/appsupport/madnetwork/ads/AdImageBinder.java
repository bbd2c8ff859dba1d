package androidx.appsupport.madnetwork.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import unnamed.StringUtils;

/**
 * Shows an ad image from the file cache, downloading it first when it is not cached.
 */
public class AdImageBinder {

    /**
     * Runs on a worker thread; the view gets the image on its own thread. An empty URL or an image
     * that cannot be had leaves the view as it is.
     */
    public static void loadImage(final String imageUrl, final ImageView view) {
        if (StringUtils.isEmpty(imageUrl) || view == null) {
            return;
        }
        final Context ctx = view.getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AdImageCache.isValidImage(ctx, imageUrl) || AdImageCache.cacheImage(ctx, imageUrl)) {
                    final Bitmap bitmap = BitmapFactory.decodeFile(AdImageCache.cacheFileFor(ctx, imageUrl).getPath());
                    if (bitmap != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
