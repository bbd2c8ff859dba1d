package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON copies stored as files named NAME.json in the app's files directory; a copy's saved time is
 * its file's modification time.
 */
public class JsonStorage {

    private static File fileFor(Context context, String name) {
        return new File(context.getFilesDir(), name + ".json");
    }

    /**
     * 0 when no copy is stored.
     */
    public static long getSavedTime(Context context, String name) {
        return fileFor(context, name).lastModified();
    }

    /**
     * The stored copy, or null when there is none or it does not parse.
     */
    public static JSONObject readJson(Context context, String name) {
        try {
            return new JSONObject(readText(new FileInputStream(fileFor(context, name))));
        } catch (Throwable t) {
            return null;
        }
    }

    public static void writeJson(Context context, String json, String name) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(context, name));
            out.write(json.getBytes("UTF-8"));
        } catch (Throwable ignore) {
        } finally {
            IoUtils.closeOutput(out);
        }
    }

    /**
     * GETs the URL; null on any error, a code other than 200, or a body that is not a JSON object.
     */
    public static JSONObject requestJson(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10 * 1000);
            con.setReadTimeout(10 * 1000);
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new JSONObject(readText(con.getInputStream()));
        } catch (Throwable t) {
            return null;
        }
    }

    private static String readText(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out, 8192);
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeInput(in);
        }
    }
}
