/*
 * A HorizontalScrollView that measures itself normally and then re-measures its first child
 * against its own size minus padding. It keeps the width and height modes the parent passed in.
 */
package musicplayer.bassbooster.mp3.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class EqHorizontalScrollView extends HorizontalScrollView {

    public EqHorizontalScrollView(Context context) {
        this(context, null);
    }

    public EqHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EqHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final View child = getChildAt(0);
        // With no child, or an invisible or GONE child, the result from super is kept.
        if (child == null || child.getVisibility() != View.VISIBLE) {
            return;
        }
        // The padding on both sides of each axis.
        int horizontalPadding = getPaddingStart() + getPaddingEnd();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        widthSize -= horizontalPadding;
        heightSize -= verticalPadding;

        // The child is re-measured only when both paddings and both remaining sizes are
        // positive. Otherwise the measurement from super stands.
        if (horizontalPadding > 0 && widthSize > 0 && verticalPadding > 0 && heightSize > 0) {
            // Example: an EXACTLY 1080px width with 16px padding on each side gives the child an
            // EXACTLY 1048px width, in place of how super measured it.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode), MeasureSpec.makeMeasureSpec(heightSize, heightMode));
        }
    }

}
