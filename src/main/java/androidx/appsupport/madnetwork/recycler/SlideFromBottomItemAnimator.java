package androidx.appsupport.madnetwork.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 1 and the default. Added views rise from one item height below at half alpha. Removed views
 * slide up by that height and fade out.
 */
final class SlideFromBottomItemAnimator extends BaseItemAnimator {

    @Override
    protected boolean runAddAnimation(final RecyclerView.d0 holder) {
        final View view = holder.b;
        int h = view.getMeasuredHeight();
        if (h <= 0) {
            h = view.getMinimumHeight();
        }
        if (h > 0) {
            view.setTranslationY(h);
            view.setAlpha(0.5f);
            view.animate()
                    .translationY(0)
                    .alpha(1)
                    .setDuration(l())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            D(holder);
                        }

                        // Cancel restores position and alpha but calls neither D nor E.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            view.setTranslationY(0);
                            view.setAlpha(1);
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            E(holder);
                        }
                    }).start();
        }
        // Returns false even when an animation was started.
        return false;
    }

    @Override
    protected boolean runRemoveAnimation(final RecyclerView.d0 holder) {
        final View view = holder.b;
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
                    .setDuration(o())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            K(holder);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.setAlpha(1);
                            view.setTranslationY(0);
                            J(holder);
                        }
                    }).start();
        }
        return false;
    }
}
