package musicplayer.bassbooster.mp3.equalizer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicplayer.bassbooster.mp3.equalizer.R;
import musicplayer.bassbooster.mp3.equalizer.model.NamedIconItem;
import musicplayer.bassbooster.mp3.equalizer.view.CenterLinearLayoutManager;

import unnamed.ActivityUtils;
import unnamed.AppListAdapter;
import unnamed.EqualizerPrefs;
import unnamed.ItemClickSupport;
import unnamed.NativeAdHelper;
import unnamed.PackageFilter;
import unnamed.StringUtils;
import unnamed.UnityConstants;

/**
 * Lists launchable apps on the device and saves the one the user picks. Loading runs on a worker
 * thread after the list views are built.
 */
public class AppsActivity extends PermissionActivity implements View.OnClickListener, ItemClickSupport.OnItemClickListener {

    private AppListAdapter adapter;
    private View progressBar;
    private int selectedIndex = -1;
    private CenterLinearLayoutManager layoutManager;
    private final ArrayList<NamedIconItem> apps = new ArrayList<>();

    private void startLoadingApps() {
        new Thread(loadAppsTask).start();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Tapping the row that is already selected does nothing, and a position with no item is
        // ignored.
        if (position != selectedIndex) {
            NamedIconItem item = adapter.getItem(position);
            if (item != null) {
                selectedIndex = position;
                adapter.select(position);
                EqualizerPrefs.setOpenAppName(this, item.getName());
                EqualizerPrefs.setOpenAppPackage(this, item.getSummary());
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeAfterAd(-UnityConstants.BACK_CODE);
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }

    private final Runnable loadAppsTask = this::queryLaunchableApps;

    /**
     * Runs on the thread started by startLoadingApps. The apps are collected in a list of the
     * thread's own; only handing them to the adapter's list and the view updates are done inside
     * the Runnable, on the main thread.
     */
    private void queryLaunchableApps() {
        final ArrayList<NamedIconItem> found = new ArrayList<>();
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
            Context context = getApplicationContext();
            String packageName = EqualizerPrefs.getOpenAppPackage(context);
            for (int i = 0; i < list.size(); i++) {
                // Each app is tried on its own, so an app whose icon or label fails to load is
                // skipped without stopping the rest.
                try {
                    ResolveInfo info = list.get(i);
                    if (!PackageFilter.isExcluded(context, info.activityInfo.packageName)) {
                        found.add(new NamedIconItem(info.loadIcon(pm), info.loadLabel(pm) + "", info.activityInfo.packageName));
                    }
                } catch (Throwable ignored) {
                }
            }
            // Sorting must come before the preselect loop so that selectedIndex refers to the
            // sorted position.
            Collections.sort(found, NamedIconItem::compareByName);

            // Preselect the app whose package is stored in the preferences
            for (int i = 0; i < found.size(); i++) {
                if (selectedIndex == -1) {
                    if (StringUtils.isEqual(packageName, found.get(i).getSummary())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Nothing is posted when no app was collected or the activity is finishing.
        if (found.size() > 0) {
            if (!ActivityUtils.isFinishing(this)) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            apps.addAll(found);
                            progressBar.setVisibility(View.GONE);
                            adapter.setSelection(selectedIndex, false);
                            adapter.notifyDataSetChanged();
                            // -1 means no stored app matched, so there is nothing to scroll to.
                            if (selectedIndex > -1 && layoutManager != null) {
                                layoutManager.scrollToPositionCentered(selectedIndex);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        findViewById(R.id.img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_apps);
        this.progressBar = findViewById(R.id.progress_bar);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager = new CenterLinearLayoutManager(this));
        // The adapter shares the apps list, which the loaded rows join on the main thread before
        // notifyDataSetChanged. selectedIndex is always -1 here.
        adapter = new AppListAdapter(this, apps, this.selectedIndex);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        FrameAdLayout adView = findViewById(R.id.parent_ad_view);
        if (shouldShowAds()) {
            adView.startShimmer();
        } else {
            adView.setDefaultShimmerTimeout();
        }
        NativeAdHelper.bindTemplate(this, adView.getTemplateView(), true);
        setMonetizeView(adView.getMonetizeView());
        // Started last because the result step needs adapter, progressBar and layoutManager to be
        // set.
        startLoadingApps();
    }
}
