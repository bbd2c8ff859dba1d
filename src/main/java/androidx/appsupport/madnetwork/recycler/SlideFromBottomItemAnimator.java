/*
 * Slides rows vertically. An added row rises from one view height below its place while fading in
 * from half opacity, and a removed row rises by one height while fading out. The distance is the
 * measured height, or the minimum height when the view is unmeasured; if both are zero, nothing
 * animates and no dispatch callbacks are made. Both hooks return false, so no later
 * runPendingAnimations call is requested and each animation starts as soon as it is set up.
 */
package androidx.appsupport.madnetwork.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SlideFromBottomItemAnimator extends BaseItemAnimator {

    @Override
    protected boolean runAddAnimation(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        int h = view.getMeasuredHeight();
        if (h <= 0) {
            h = view.getMinimumHeight();
        }
        if (h > 0) {
            // Example: a 120 px row starts at translationY 120 and alpha 0.5, then moves to 0 and
            // 1 over getAddDuration, 750 ms as the base constructor sets it.
            view.setTranslationY(h);
            view.setAlpha(0.5f);
            view.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(getAddDuration())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            dispatchAddFinished(holder);
                        }

                        // Cancel restores position and alpha but calls neither dispatchAddFinished nor dispatchAddStarting.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            view.setTranslationY(0);
                            view.setAlpha(1);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchAddStarting(holder);
                        }
                    }).start();
        }
        return false;
    }

    @Override
    protected boolean runRemoveAnimation(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        int h = view.getMeasuredHeight();
        if (h <= 0) {
            h = view.getMinimumHeight();
        }
        if (h > 0) {
            view.setTranslationY(0);
            view.setAlpha(1);
            view.animate()
                    .translationY(-h)
                    .alpha(0)
                    .setDuration(getRemoveDuration())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            dispatchRemoveStarting(holder);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Position and alpha are restored before dispatchRemoveFinished, so
                            // the view can be reused at rest.
                            view.setAlpha(1);
                            view.setTranslationY(0);
                            dispatchRemoveFinished(holder);
                        }
                    }).start();
        }
        return false;
    }
}
