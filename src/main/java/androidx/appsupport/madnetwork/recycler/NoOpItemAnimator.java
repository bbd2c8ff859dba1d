/*
 * Item animator for animation mode 0: both hooks return false without starting any view animation.
 */
package androidx.appsupport.madnetwork.recycler;

import androidx.recyclerview.widget.RecyclerView;

final class NoOpItemAnimator extends BaseItemAnimator {

    @Override
    protected boolean runRemoveAnimation(RecyclerView.ViewHolder holder) {
        return false;
    }

    @Override
    protected boolean runAddAnimation(RecyclerView.ViewHolder holder) {
        return false;
    }

}
