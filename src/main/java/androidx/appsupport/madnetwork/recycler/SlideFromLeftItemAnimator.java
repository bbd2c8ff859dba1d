/*
 * Slides rows horizontally on the left side. An added row enters from one view width to the left
 * while fading in from 0.3 alpha, and a removed row exits one width to the left while fading out.
 * The distance is the measured width, or the minimum width when the view is unmeasured; if both
 * are zero, nothing animates and no dispatch callbacks are made. Both hooks return false, so no
 * later runPendingAnimations call is requested and each animation starts at once.
 */
package androidx.appsupport.madnetwork.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SlideFromLeftItemAnimator extends BaseItemAnimator {

    @Override
    protected boolean runAddAnimation(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        int w = view.getMeasuredWidth();
        if (w <= 0) {
            w = view.getMinimumWidth();
        }
        if (w > 0) {
            // Example: a 300 px row starts at translationX -300 and alpha 0.3, then moves to 0 and
            // 1 over getAddDuration, 750 ms as the base constructor sets it.
            view.setTranslationX(-w);
            view.setAlpha(0.3f);
            view.animate()
                    .translationX(0)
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
                            view.setTranslationX(0);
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
        int w = view.getMeasuredWidth();
        if (w <= 0) {
            w = view.getMinimumWidth();
        }
        if (w > 0) {
            view.setTranslationX(0);
            view.setAlpha(1);
            view.animate()
                    .translationX(-w)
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
                            view.setTranslationX(0);
                            dispatchRemoveFinished(holder);
                        }
                    }).start();
        }
        return false;
    }
}
