/*
 * Base adapter for ad rows. For each new holder it inflates the layout a subclass returns from
 * getLayoutResId. It binds each ad's title and icon into the views with ids mad_ad_title and
 * mad_ad_icon when the layout has them.
 */
package androidx.appsupport.madnetwork.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appsupport.madnetwork.ads.AdImageBinder;
import androidx.appsupport.madnetwork.model.NativeMAdDetails;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseRecyclerAdapter;
import unnamed.ListRecyclerAdapter;

import musicplayer.bassbooster.mp3.equalizer.R;

abstract class AdBaseAdapter extends ListRecyclerAdapter<NativeMAdDetails> {

    AdBaseAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        NativeMAdDetails ad = getItem(position);
        // A null item or a holder of another type is left unbound.
        if (ad != null && holder instanceof AdViewHolder) {
            AdViewHolder vh = ((AdViewHolder) holder);
            if (vh.titleView != null) {
                try {
                    vh.titleView.setText(ad.getTitle());
                } catch (Throwable ignore) {
                }
            }
            if (vh.iconView != null) {
                AdImageBinder.loadImage(ad.getIconUrl(), vh.iconView);
            }
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(getContext());
        // getLayoutResId is called for every new holder, so a changed layout choice applies only
        // to holders created afterwards.
        View itemView = li.inflate(getLayoutResId(), parent, false);
        return new AdViewHolder(itemView);
    }

    protected abstract int getLayoutResId();

    private static class AdViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private TextView titleView;
        private ImageView iconView;

        AdViewHolder(View itemView) {
            super(itemView);
            // Either view is null when the inflated layout lacks its id, which onBindHolder checks
            // before binding.
            iconView = itemView.findViewById(R.id.mad_ad_icon);
            titleView = itemView.findViewById(R.id.mad_ad_title);
        }

    }
}
