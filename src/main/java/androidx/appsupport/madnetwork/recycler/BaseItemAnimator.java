package androidx.appsupport.madnetwork.recycler;

import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.p;

/**
 * Base for the item animators. Only C and z run an animation. A and B return false without
 * animating, and v and k are empty.
 */
abstract class BaseItemAnimator extends p {

    private static DecelerateInterpolator sInterpolator;

    BaseItemAnimator() {
        w(750);
        y(750);
    }

    @Override
    public void v() {
        // NoOp
    }

    @Override
    public void k() {
        // NoOp
    }

    @Override
    public boolean p() {
        return false;
    }

    @Override
    public boolean A(RecyclerView.d0 oldHolder, RecyclerView.d0 newHolder,
                     int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    @Override
    public boolean B(RecyclerView.d0 holder,
                     int fromLeft, int fromTop, int toLeft, int toTop) {
        return false;
    }

    /**
     * Prepares the view, then runs the subclass's remove animation. Any exception yields false.
     */
    @Override
    public boolean C(RecyclerView.d0 holder) {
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
    public boolean z(RecyclerView.d0 holder) {
        boolean result = false;
        try {
            prepareAnimation(holder);
            result = runAddAnimation(holder);
        } catch (Throwable ignore) {
        }
        return result;
    }

    @Override
    public void j(RecyclerView.d0 holder) {
        // NoOp
    }

    protected abstract boolean runRemoveAnimation(RecyclerView.d0 holder);

    protected abstract boolean runAddAnimation(RecyclerView.d0 holder);

    /**
     * One DecelerateInterpolator(2) is created lazily and shared by every animator. It is set on
     * the view's animator before j, which is empty here.
     */
    private void prepareAnimation(RecyclerView.d0 holder) {
        if (sInterpolator == null) {
            sInterpolator = new DecelerateInterpolator(2);
        }
        holder.b.animate().setInterpolator(sInterpolator);
        j(holder);
    }

}
