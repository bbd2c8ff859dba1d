package unnamed;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Spaces out the loads of an ad unit that keeps failing: after 3 failures in a row the next load
 * waits 5 s from the last failure, after 6 it waits 30 s. A success clears the count.
 */
public class AdTracker {

    private static final int FREE_FAILURES = 3;

    /** Per network and placement: {failures in a row, time of the last failure}. */
    private final Map<String, long[]> failures = new ConcurrentHashMap<>();

    public boolean isAllowed(AdNetwork network, String placementId) {
        long[] record = failures.get(key(network, placementId));
        if (record == null || record[0] < FREE_FAILURES) {
            return true;
        }
        long wait = record[0] < 2 * FREE_FAILURES ? 5000L : 30000L;
        return SystemClock.elapsedRealtime() - record[1] >= wait;
    }

    public void reportFailure(AdNetwork network, String placementId) {
        long[] record = failures.get(key(network, placementId));
        long count = record != null ? record[0] + 1 : 1;
        failures.put(key(network, placementId), new long[]{count, SystemClock.elapsedRealtime()});
    }

    public void reportSuccess(AdNetwork network, String placementId) {
        failures.remove(key(network, placementId));
    }

    public void reset() {
        failures.clear();
    }

    private static String key(AdNetwork network, String placementId) {
        return network.name() + ":" + placementId;
    }
}
