package unnamed;

import java.util.List;

/**
 * Null-tolerant helpers: a null list is treated as empty.
 */
public class ListUtils {

    /**
     * @param list List
     * @return true if the list isn't null and has at least one element, false otherwise
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * False for a null list.
     */
    public static boolean contains(List<?> list, Object item) {
        return list != null && list.contains(item);
    }

    /**
     * Empties the list; a null list is left alone.
     */
    public static void clearAll(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}
