package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter that reports taps and long presses on the views a subclass wires with
 * setClickable to one OnItemClickListener, together with the clicked view and the row's adapter
 * position.
 */
public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Wires view (the row itself or one of its children) so that its clicks reach the listener
     * with the holder's current position. A holder that is no longer bound reports nothing.
     */
    protected void setClickable(View view, final RecyclerView.ViewHolder holder) {
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener == null || position == RecyclerView.NO_POSITION) return false;
            onItemClickListener.onItemLongClick(v, position);
            return true;
        });
    }
}
