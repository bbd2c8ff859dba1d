/*
 * A LinearLayoutManager that scrolls a chosen item into the middle of the viewport and lets
 * horizontal scrolling be switched off. onAttachedToWindow keeps the RecyclerView and onMeasure
 * records the viewport size from the measure specs. centerPosition centers at once once the
 * RecyclerView is laid out, and otherwise posts the work to it. The offset is half of the viewport
 * minus the item's size, or minus a 72dp default size when no item view is known.
 */
package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DimensionUtils;

public class CenterLinearLayoutManager extends LinearLayoutManager {

    private int viewportWidth;
    private int viewportHeight;
    /**
     * Set to 72dp at construction. It is the item size assumed when no view is passed, and the raw
     * offset used when no viewport size has been measured yet.
     */
    private int defaultOffset;
    private RecyclerView recyclerView;
    /**
     * Latched: once true it is never checked or reset again.
     */
    private boolean laidOut;

    private boolean scrollEnabled = true;

    private void initOffset(Context context) {
        defaultOffset = DimensionUtils.dpToPx(context, 72);
    }

    public CenterLinearLayoutManager(Context context) {
        super(context);
        initOffset(context);
    }

    public CenterLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initOffset(context);
    }

    public CenterLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOffset(context);
    }

    private boolean isViewLaidOut(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return view.isLaidOut();
        } else {
            // Before KitKat there is no isLaidOut(), so a nonzero width and height are taken as
            // the sign of layout.
            return view.getWidth() > 0 && view.getHeight() > 0;
        }
    }

    /**
     * Runs inside the Runnable posted by centerPosition and does the same work as centerViewNow.
     */
    private void centerViewLater(View v, int position) {
        centerViewNow(v, position);
    }

    // Scrolls so the item at position sits in the middle of the viewport;
    // without a view, the default item size is used instead.
    private void centerViewNow(View v, int position) {
        int orientation = getOrientation();
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;

        int offset = 0;
        if (v != null) {
            if (horizontal) {
                int width = v.getWidth();
                if (width == 0) {
                    width = v.getMinimumWidth();
                }
                if (viewportWidth > 0) {
                    // Example: viewport 1080px and item 200px give an offset of 440, so the item's
                    // start sits 440px in and its center at 540, the middle.
                    offset = (viewportWidth - width) / 2;
                }
            } else {
                int height = v.getHeight();
                if (height == 0) {
                    height = v.getMinimumHeight();
                }
                if (viewportHeight > 0) {
                    offset = (viewportHeight - height) / 2;
                }
            }
        } else {
            if (horizontal) {
                if (viewportWidth > 0) {
                    offset = (viewportWidth - defaultOffset) / 2;
                } else {
                    // No viewport size has been measured yet, so the default size itself becomes
                    // the offset.
                    offset = defaultOffset;
                }
            } else {
                if (viewportHeight > 0) {
                    offset = (viewportHeight - defaultOffset) / 2;
                } else {
                    offset = defaultOffset;
                }
            }
        }
        // An item larger than the viewport gives a negative offset, which is clamped to 0.
        if (offset < 0) {
            offset = 0;
        }

        // With no offset, scrollToPosition only brings the item into view rather than pinning it
        // to the start edge.
        if (offset == 0) {
            scrollToPosition(position);
        } else {
            scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * findViewByPosition returns null when the item has no attached view; the default size is then
     * used.
     */
    public void scrollToPositionCentered(int position) {
        View v = findViewByPosition(position);
        centerPosition(v, position);
    }

    public void centerPosition(final View v, final int position) {
        // Until the RecyclerView is laid out, the viewport size and item sizes may not be known
        // yet.
        if (recyclerView != null && !laidOut) {
            laidOut = isViewLaidOut(recyclerView);
        }
        if (laidOut) {
            centerViewNow(v, position);
        } else {
            if (recyclerView != null) {
                // Both v and position are captured now. The centering runs later from the
                // RecyclerView's message queue.
                recyclerView.post(() -> centerViewLater(v, position));
            } else {
                // Not attached to a RecyclerView yet, so nothing can be posted; center at once
                // with whatever viewport size is known.
                centerViewNow(v, position);
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Only the spec size is kept, whatever its mode; a size of 0 leads centerViewNow to its
        // fallbacks.
        viewportWidth = View.MeasureSpec.getSize(widthSpec);
        viewportHeight = View.MeasureSpec.getSize(heightSpec);
    }

    /**
     * A horizontal layout scrolls only while the flag is enabled; a vertical one never scrolls
     * horizontally.
     */
    @Override
    public final boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

}
