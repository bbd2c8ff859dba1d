package androidx.appsupport.madnetwork.recycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRecyclerViewTest {

    /** The house-ad stand-in answers an empty list. */
    @Test
    public void noAdsLeaveTheListEmpty() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdRecyclerView view = new AdRecyclerView(activity);
        activity.setContentView(view);
        view.scheduleAdLoad();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, view.getAdapter().getItemCount());
        assertEquals(0, view.getChildCount());
    }
}
