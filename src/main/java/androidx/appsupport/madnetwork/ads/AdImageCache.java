/*
 * Keeps ad images as files in the app cache directory, at the path cacheFileFor builds for each
 * URL. cacheImage downloads an image into that file, and isValidImage later checks that the file
 * holds decodable image bounds. Both go through cacheFileFor, so they look at the same path for
 * the same URL. Each failure comes back as false rather than as an exception.
 */
package androidx.appsupport.madnetwork.ads;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.IoUtils;
import unnamed.StorageUtils;
import unnamed.StreamUtils;
import unnamed.StringUtils;

class AdImageCache {

    /**
     * Reads only the image header: with inJustDecodeBounds set, decodeFile fills outWidth and
     * outHeight without allocating pixels. A missing file, an unreadable file or one whose bounds
     * are zero or negative gives false.
     */
    static boolean isValidImage(Context ctx, String imageUrl) {
        boolean valid = false;
        try {
            File file = cacheFileFor(ctx, imageUrl);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    valid = true;
                }
            }
        } catch (Throwable ignore) {
        }
        return valid;
    }

    static boolean cacheImage(Context ctx, String imageUrl) {
        // An empty URL returns false before any file path is built or any connection is opened.
        if (StringUtils.isEmpty(imageUrl)) {
            return false;
        }
        try {
            return downloadToFile(cacheFileFor(ctx, imageUrl), imageUrl);
        } catch (Throwable t) {
            return false;
        }
    }

    static boolean downloadToFile(File destination, String imageUrl) {
        boolean success = false;
        // An existing regular file counts as success with no network request, so a file already in
        // the cache is never downloaded again.
        if (destination.exists() && destination.isFile()) {
            success = true;
        }
        if (!success) {
            HttpURLConnection con;
            InputStream is = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(10 * 1000);
                con.setDoInput(true);
                con.connect();
                // Only a 200 response opens the body stream; any other code or a connection error
                // leaves is null and the method returns false.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = con.getInputStream();
                }
            } catch (Throwable ignore) {
            }
            if (is != null) {
                try {
                    out = new FileOutputStream(destination);
                    StreamUtils.copy(is, out, 8192);
                    success = destination.exists();
                } catch (Throwable ignore) {
                    // A partial file would pass the exists check above on the next call.
                    destination.delete();
                }
            }
            // Both streams are closed on every path through the download branch, including when no
            // stream was opened.
            IoUtils.closeOutput(out);
            IoUtils.closeInput(is);
        }
        return success;
    }

    static File cacheFileFor(Context ctx, String imageUrl) {
        return new File(StorageUtils.getCacheDir(ctx), StringUtils.toFileName(imageUrl));
    }

}
