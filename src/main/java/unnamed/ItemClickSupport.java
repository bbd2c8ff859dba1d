package unnamed;

/**
 * Holds the row click listener type under the name AppsActivity uses; it is the same listener
 * that ClickableAdapter dispatches to.
 */
public final class ItemClickSupport {

    public interface OnItemClickListener extends ClickableAdapter.OnItemClickListener {
    }

    private ItemClickSupport() {
    }
}
