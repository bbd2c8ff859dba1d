/*
 * One shared instance stores each count under a prefixed name, next to a second entry holding the
 * date it was written. read compares that date with today's, and write stamps both together, so
 * counts start from 0 each new day without being cleared.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily click and impression counts per ad unit, kept in preferences. A count saved on another
 * day reads as 0.
 */
public final class AdStatsStore {

    private static final AdStatsStore instance = new AdStatsStore();

    public static AdStatsStore getInstance() {
        return instance;
    }

    public AdStats getStats(Context context, String key) {
        return new AdStats(getClickCount(context, key), getImpressionCount(context, key));
    }

    public int getClickCount(Context context, String key) {
        // Key "abc" keeps its clicks under clicks_abc and their date under clicks_abc_day.
        return read(context, "clicks_" + key);
    }

    public void setClickCount(Context context, String key, int count) {
        write(context, "clicks_" + key, count);
    }

    public int getImpressionCount(Context context, String key) {
        return read(context, "impressions_" + key);
    }

    public void setImpressionCount(Context context, String key, int count) {
        write(context, "impressions_" + key, count);
    }

    private static int read(Context context, String name) {
        SharedPreferences prefs = prefs(context);
        // A missing date entry gives null, which never equals today, so a count never written also
        // reads 0.
        return today().equals(prefs.getString(name + "_day", null)) ? prefs.getInt(name, 0) : 0;
    }

    private static void write(Context context, String name, int count) {
        // The day and the count go into one edit, so they are saved as a pair.
        prefs(context).edit().putString(name + "_day", today()).putInt(name, count).apply();
    }

    private static String today() {
        // The date follows the device's default time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ap_ad_stats", Context.MODE_PRIVATE);
    }
}
