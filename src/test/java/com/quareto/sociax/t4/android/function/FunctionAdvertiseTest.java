/*
 * Tests FunctionAdvertise, a view set as a plain activity's content, by giving it ad lists and
 * advancing the main looper's clock in multiples of CYCLE_MILLIS to drive its timed cycling. setUp
 * builds a fresh activity and view for each test, so no cycle runs across tests.
 */
package com.quareto.sociax.t4.android.function;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quareto.sociax.t4.model.ModelAds;
import com.quareto.sociax.thinksnsbase.bean.ListData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home's ad carousel: cycling through the ads it is given and opening an ad's link. */
@RunWith(RobolectricTestRunner.class)
public class FunctionAdvertiseTest {

    private Activity activity;
    private FunctionAdvertise ads;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        ads = new FunctionAdvertise(activity);
        activity.setContentView(ads);
    }

    private static ListData<ModelAds> ads(String... titleAndUrl) throws Exception {
        ListData<ModelAds> list = new ListData<>();
        for (int i = 0; i < titleAndUrl.length; i += 2) {
            list.add(new ModelAds(new JSONObject().put("id", i).put("title", titleAndUrl[i]).put("url", titleAndUrl[i + 1])));
        }
        return list;
    }

    /**
     * Advancing the main looper's clock runs every task posted to it that falls due within that
     * span, which is how the cycle's delayed steps fire.
     */
    private static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void cyclesThroughTheAdsWhileStartedAndStopsWhenStopped() throws Exception {
        ads.setAdsData(ads("A", "http://a", "B", "http://b", "C", "http://c"));
        assertEquals("A", ads.getCurrentAd().getTitle());
        ads.startCycle();
        pass(FunctionAdvertise.CYCLE_MILLIS);
        assertEquals("B", ads.getCurrentAd().getTitle());
        // Two further periods go from B to C and then wrap around to A, the first ad.
        pass(2 * FunctionAdvertise.CYCLE_MILLIS);
        assertEquals("A", ads.getCurrentAd().getTitle());

        ads.stopAutoCycle();
        // Three periods after stopping would have moved the carousel had any step still been
        // posted; the ad stays on A.
        pass(3 * FunctionAdvertise.CYCLE_MILLIS);
        assertEquals("A", ads.getCurrentAd().getTitle());
    }

    @Test
    public void tappingOpensTheShownAdsLink() throws Exception {
        ads.setAdsData(ads("A", "http://127.0.0.1:18765/files/a.html", "B", ""));
        ads.performClick();
        // The view starts the link through the application, so the application's shadow holds the
        // started intent.
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:18765/files/a.html", open.getDataString());

        ads.startCycle();
        pass(FunctionAdvertise.CYCLE_MILLIS);
        // Reaching B takes one cycle period; clicking it starts nothing, so the next started
        // activity is null.
        ads.performClick(); // B has no link
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newDataRestartsFromTheFirstAdAndNoAdsHideTheCarousel() throws Exception {
        ads.setAdsData(ads("A", "", "B", ""));
        ads.startCycle();
        pass(FunctionAdvertise.CYCLE_MILLIS);
        // New data arriving while B is shown must restart on the first new ad, X, not keep
        // position 1.
        ads.setAdsData(ads("X", "", "Y", ""));
        assertEquals("X", ads.getCurrentAd().getTitle());
        assertEquals(View.VISIBLE, ads.getVisibility());

        // An empty list leaves no current ad and hides the whole view.
        ads.setAdsData(new ListData<>());
        assertNull(ads.getCurrentAd());
        assertEquals(View.GONE, ads.getVisibility());
    }
}
