/*
 * A LinearLayoutCompat that splits its available length along its orientation into five equal
 * cells and gives each visible child exactly one cell. It requires at least five children. The
 * container's own length is cells times visible children, so more than five visible children
 * extend past the given size. When the spec gives no size, a child's minimum width or 54dp sets
 * the cell.
 */
package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

public class EqHorizontalLinearLayoutCompat extends LinearLayoutCompat {

    public EqHorizontalLinearLayoutCompat(Context context) {
        this(context, null);
    }

    public EqHorizontalLinearLayoutCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqHorizontalLinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        // Children are counted here including GONE ones, so five children with one GONE still
        // pass.
        if (childCount < 5) {
            throw new IllegalArgumentException("Child views must be >= 5");
        }
        final int orientation = getOrientation();
        final boolean horizontal = orientation == LinearLayoutCompat.HORIZONTAL;

        int size = horizontal ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 1080px gives cells of 216px.
        int cellSize = size / 5;
        int realCount = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // A null or GONE child is skipped and adds no length to the total.
            if (view == null || view.getVisibility() == View.GONE) {
                continue;
            }
            int minimumWidth = view.getMinimumWidth();
            // This applies only while cellSize is still zero or less. The first visible child with
            // a positive minimum width then supplies the cell size, and later children no longer
            // change it.
            if (cellSize <= 0 && cellSize < minimumWidth) {
                cellSize = minimumWidth;
            }
            realCount++;
        }

        if (cellSize <= 0) {
            // Fallback when neither the spec nor any child gives a positive size.
            cellSize = dpToPx(54);
        }

        if (horizontal) {
            // Example: 7 visible children with 216px cells make the container exactly 1512px wide.
            // Each child is then re-measured to exactly one cell, which replaces the sizes super
            // gave it, so layout uses equal widths.
            super.onMeasure(MeasureSpec.makeMeasureSpec(realCount * cellSize, MeasureSpec.EXACTLY), heightMeasureSpec);
            int widthSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null && view.getVisibility() != GONE) {
                    view.measure(widthSpec, heightMeasureSpec);
                }
            }
        } else {
            // Mirror of the horizontal case: the height becomes cells times visible children, and
            // each child is given exactly one cell of height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(realCount * cellSize, MeasureSpec.EXACTLY));
            int heightSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null && view.getVisibility() != GONE) {
                    view.measure(widthMeasureSpec, heightSpec);
                }
            }
        }
    }

}
