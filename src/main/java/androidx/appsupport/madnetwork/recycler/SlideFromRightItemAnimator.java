package androidx.appsupport.madnetwork.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 3. Added views enter from one width to the right at 0.3 alpha. Removed views slide right by
 * that width and fade out.
 */
final class SlideFromRightItemAnimator extends BaseItemAnimator {

    @Override
    protected boolean runAddAnimation(final RecyclerView.d0 holder) {
        final View view = holder.b;
        int w = view.getMeasuredWidth();
        if (w <= 0) {
            w = view.getMinimumWidth();
        }
        if (w > 0) {
            view.setTranslationX(w);
            view.setAlpha(0.3f);
            view.animate()
                    .translationX(0)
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
                            view.setTranslationX(0);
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
        int w = view.getMeasuredWidth();
        if (w <= 0) {
            w = view.getMinimumWidth();
        }
        if (w > 0) {
            view.setTranslationX(0);
            view.setAlpha(1);
            view.animate()
                    .translationX(w)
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
                            view.setTranslationX(0);
                            J(holder);
                        }
                    }).start();
        }
        return false;
    }
}
