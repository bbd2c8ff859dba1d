package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.Preset;

/**
 * The presets of EqualizerModel.presets, shared with the model: adding and removing items changes
 * the model's list. The selected preset's name stands out. With a drag touch listener (the preset
 * screen) each row also has a drag handle (its icon) and an edit button, both reported to the
 * listeners; without one (the main screen) a row is an icon over a name.
 */
public class PresetAdapter extends BaseRecyclerAdapter {
    /**
     * A change with a payload keeps the row's holder, so a row being dragged stays in the drag.
     */
    private static final Object SELECTION_CHANGED = new Object();

    private final List<Preset> presets;
    private int selectedPosition;
    private boolean itemsEnabled = true;
    private View.OnTouchListener dragTouchListener;

    public PresetAdapter(Context context, List<Preset> presets, int selectedPosition) {
        super(context);
        this.presets = presets;
        this.selectedPosition = selectedPosition;
    }

    public List<Preset> getPresets() {
        return presets;
    }

    /**
     * Null when position lies outside the list.
     */
    public Preset getItem(int position) {
        return position >= 0 && position < presets.size() ? presets.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the rows losing and gaining the selection.
     */
    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (previous >= 0 && previous < presets.size()) {
            notifyItemChanged(previous, SELECTION_CHANGED);
        }
        if (position >= 0 && position < presets.size()) {
            notifyItemChanged(position, SELECTION_CHANGED);
        }
    }

    public String getSelectedPresetName() {
        Preset preset = getItem(selectedPosition);
        return preset != null ? preset.getName() : null;
    }

    /**
     * A disabled list shows its rows dimmed and ignores taps on them.
     */
    public void setItemsEnabled(boolean enabled) {
        if (itemsEnabled != enabled) {
            itemsEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public void setDragTouchListener(View.OnTouchListener listener) {
        dragTouchListener = listener;
    }

    /**
     * Appends preset; returns whether it was added.
     */
    public boolean addItem(Preset preset, boolean notify) {
        boolean added = presets.add(preset);
        if (added && notify) {
            notifyItemInserted(presets.size() - 1);
        }
        return added;
    }

    /**
     * Returns the removed preset, or null when position lies outside the list.
     */
    public Preset removeItem(int position, boolean notify) {
        if (position < 0 || position >= presets.size()) {
            return null;
        }
        Preset removed = presets.remove(position);
        if (notify) {
            notifyItemRemoved(position);
        }
        return removed;
    }

    /**
     * Position of the first saved preset whose bands equal bands, or -1. The temporary custom
     * preset (type three) never matches, since it only stands for levels no preset has.
     */
    public int indexOfBands(int[] bands) {
        for (int i = 0; i < presets.size(); i++) {
            Preset preset = presets.get(i);
            if (preset != null && !preset.isTemporary() && Arrays.equals(preset.getBands(), bands)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        int layout = dragTouchListener != null ? R.layout.eq_preset_row : R.layout.eq_preset_item;
        PresetViewHolder holder = new PresetViewHolder(
                LayoutInflater.from(getContext()).inflate(layout, parent, false));
        if (holder.edit != null) {
            setClickable(holder.edit, holder);
            holder.icon.setOnTouchListener(dragTouchListener);
        }
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        PresetViewHolder presetHolder = (PresetViewHolder) holder;
        Preset preset = presets.get(position);
        // Presets saved by the user are restored without an icon; they show the custom one.
        int iconRes = preset.getIconRes();
        presetHolder.icon.setImageResource(iconRes != 0 ? iconRes : R.drawable.ic_preset_custom);
        presetHolder.name.setText(preset.getName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setEnabled(itemsEnabled);
        holder.itemView.setAlpha(itemsEnabled ? 1f : 0.4f);
    }

    static class PresetViewHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView name;
        final View edit;

        PresetViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            name = itemView.findViewById(R.id.text_name);
            edit = itemView.findViewById(R.id.img_edit);
        }
    }
}
