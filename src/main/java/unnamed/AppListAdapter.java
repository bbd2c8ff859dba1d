/*
 * RecyclerView adapter over a list that the caller owns and fills. onCreateViewHolder inflates a
 * row and registers the whole row with ClickableAdapter's click wiring. onBindViewHolder fills the
 * icon and name and checks the radio only on the row at selectedPosition. select redraws just the
 * old and new rows, while setSelection with notify true redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.NamedIconItem;

/**
 * Rows of launchable apps (icon, name, a radio mark on the selected one). The list is shared with
 * the caller, who notifies the adapter after filling it.
 */
public class AppListAdapter extends ClickableAdapter<AppListAdapter.AppViewHolder> {

    private final LayoutInflater inflater;
    private final List<NamedIconItem> items;
    /**
     * A negative value matches no row, so no radio is checked, and select skips redrawing it.
     */
    private int selectedPosition;

    public AppListAdapter(Context context, List<NamedIconItem> items, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    /** Null when position lies outside the list. */
    public NamedIconItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Moves the radio mark to position, redrawing the old and the new row. */
    public void select(int position) {
        int previous = selectedPosition;
        // notify is false because the two targeted notifyItemChanged calls below replace a full
        // redraw.
        setSelection(position, false);
        if (previous >= 0) notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void setSelection(int position, boolean notify) {
        selectedPosition = position;
        // With notify false, rows already on screen keep their old radio state until they are
        // bound again.
        if (notify) notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so the count follows the caller's changes once the
        // caller notifies.
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder = new AppViewHolder(inflater.inflate(R.layout.eq_app_item, parent, false));
        // The whole row is the click target, so a tap anywhere on it reports the row's adapter
        // position.
        setClickable(holder.itemView, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        NamedIconItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
        // Recycled holders are bound again, so the radio is set on every bind, checked or not,
        // which clears a stale mark.
        holder.radio.setChecked(position == selectedPosition);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final RadioButton radio;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.text_name);
            radio = itemView.findViewById(R.id.radio_selected);
        }
    }
}
