package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base whose rows report taps and long presses on the row to one OnItemClickListener.
 * Subclasses build and bind their rows in onCreateHolder and onBindHolder.
 */
public abstract class BaseRecyclerAdapter extends ClickableAdapter<BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * The listener of the app's lists; the same type as ClickableAdapter's.
     */
    public interface OnItemClickListener extends ClickableAdapter.OnItemClickListener {
    }

    private final Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateHolder(parent, viewType);
        setClickable(holder.itemView, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
