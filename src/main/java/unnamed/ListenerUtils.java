package unnamed;

import java.util.Collection;

public final class ListenerUtils {

    public static boolean hasEntries(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** True when the listener places loaded ad views itself; a null listener leaves them to the helpers. */
    public static boolean isListenerDetached(AdListener2 listener) {
        return listener != null && listener.isDetached();
    }
}
