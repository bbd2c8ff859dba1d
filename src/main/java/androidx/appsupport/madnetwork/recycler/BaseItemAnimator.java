package androidx.appsupport.madnetwork.recycler;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Base for the item animators. Only animateRemove and animateAdd run an animation.
 * animateChange and animateMove return false without animating, and runPendingAnimations and
 * endAnimations are empty.
 */
abstract class BaseItemAnimator extends SimpleItemAnimator {

    private static DecelerateInterpolator sInterpolator;

    BaseItemAnimator() {
        setAddDuration(750);
        setRemoveDuration(750);
    }

    @Override
    public void runPendingAnimations() {
        // NoOp
    }

    @Override
    public void endAnimations() {
        // NoOp
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                     int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder,
                     int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    /**
     * Prepares the view, then runs the subclass's remove animation. Any exception yields false.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean result = false;
        try {
            prepareAnimation(holder);
            result = runRemoveAnimation(holder);
        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * Same sequence for the subclass's add animation.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = false;
        try {
            prepareAnimation(holder);
            result = runAddAnimation(holder);
        } catch (Throwable ignore) {
        }
        return result;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // NoOp
    }

    protected abstract boolean runRemoveAnimation(RecyclerView.ViewHolder holder);

    protected abstract boolean runAddAnimation(RecyclerView.ViewHolder holder);

    /**
     * One DecelerateInterpolator(2) is created lazily and shared by every animator. It is set on
     * the view's animator before endAnimation, which is empty here.
     */
    private void prepareAnimation(RecyclerView.ViewHolder holder) {
        if (sInterpolator == null) {
            sInterpolator = new DecelerateInterpolator(2);
        }
        holder.itemView.animate().setInterpolator(sInterpolator);
        endAnimation(holder);
    }

}
