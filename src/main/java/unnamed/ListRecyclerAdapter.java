package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over its own list of items. A tap on a row reaches onItemClick with the row's holder.
 */
public abstract class ListRecyclerAdapter<T> extends BaseRecyclerAdapter {

    private final ArrayList<T> items = new ArrayList<>();

    public ListRecyclerAdapter(Context context) {
        super(context);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Null for a position outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Adds without notifying; the caller notifies.
     */
    public void addItem(T item) {
        items.add(item);
    }

    public void appendItem(T item, boolean notify) {
        items.add(item);
        if (notify) {
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * A position outside the list is ignored.
     */
    public void removeItem(int position, boolean notify) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            if (notify) {
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(holder, v, position);
            }
        });
        return holder;
    }

    public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
    }
}
