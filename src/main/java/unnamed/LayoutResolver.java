package unnamed;

/** An ad listener that picks the layout of a native ad. */
public interface LayoutResolver extends AdListener2 {

    /** The layout to inflate, or 0 to keep layoutId. */
    int resolve(int layoutId, int fallbackLayoutId);
}
