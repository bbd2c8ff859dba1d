package unnamed;

/**
 * Debug switches of the app's helpers. Set by the ad activities from the app's debuggable flag.
 */
public class DebugFlags {

    public static boolean enabled;
}
