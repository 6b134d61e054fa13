/*
 * Drives the three launcher entries into events and one event-detail video upload against the stub
 * server, with Robolectric building the screens. Every test starts from a reset store and no
 * current user. home() logs in through ActivityHomeTest's intent and opens the requested tab
 * before each test inspects the views or the intents the tab starts. Loading is asynchronous, so
 * each assertion on fetched data follows a waitFor on the view or on the next started intent. The
 * upload test also resets a static field of the detail screen through reflection before building
 * it.
 */
package com.quareto.sociax.t4.android.event;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.upload.VideoUploadTask;
import com.quareto.sociax.t4.model.EventCiModel;
import com.quareto.sociax.t4.model.EventListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.sociax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways into events from the launcher: home's events tab, and the Me tab's "my events" and
 * "start an event"; an event detail's video goes up through VideoUploadTask.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEntriesTest {

    @Before
    public void setUp() {
        // Resetting the shared store means the seeded events and categories are the same in every
        // test, whatever an earlier test added or changed.
        StubServer.start().store().reset();
        // Clearing the current user keeps one test's login from leaking into the next, since the
        // login intent below sets it again.
        Quareto.setCurrentUser(null);
    }

    /**
     * The "type" extra names the tab ActivityHome shows first. visible() attaches the window so
     * that clicks and list rows behave as on screen.
     */
    private static ActivityHome home(String tab) throws Exception {
        Intent intent = ActivityHomeTest.loginIntent().putExtra("type", tab);
        return Robolectric.buildActivity(ActivityHome.class, intent).setup().visible().get();
    }

    @Test
    public void theEventsTabListsTheSeededEventsAndOpensOne() throws Exception {
        ActivityHome home = home(ActivityHome.TAB_EVENT);
        // The tab fragment is found by the same tag the tab constant names, so a change to that
        // tag breaks this lookup.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_EVENT);
        assertTrue(tab instanceof EventListFragment);
        // The list is taken as the first child of the fragment's root view, which ties the test to
        // that layout order.
        ListView list = (ListView) ((ViewGroup) tab.getView()).getChildAt(0);
        // Waiting for the second row rather than the first ensures that both seeded events have
        // arrived before their titles are compared.
        waitFor(() -> list.getAdapter().getItem(1) != null);
        assertEquals("周末徒步", ((EventListModel.DataBean) list.getAdapter().getItem(0)).getTitle());
        assertEquals("融资租赁行业沙龙", ((EventListModel.DataBean) list.getAdapter().getItem(1)).getTitle());

        // Clicking row 1, the second event, must start the detail screen with eid "1". The row
        // position and the event id are therefore different numbers.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("eid"));
    }

    @Test
    public void theMeTabOpensMyEventsAndTheCreateScreenWithTheCategories() throws Exception {
        ActivityHome home = home(ActivityHome.TAB_MY);
        // Opening my events starts its activity at once, so the very next started intent is read
        // without waiting.
        home.findViewById(R.id.rl_my_event).performClick();
        assertEquals(EventCategoryActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.rl_create_event).performClick();
        // A one-element array lets the lambda below store the intent it found, because a local
        // variable captured by a lambda must be effectively final.
        Intent[] create = {null};
        // getNextStartedActivity hands out each started intent only once, so the poll keeps the
        // first non-null result instead of calling it again for the assertions.
        waitFor(() -> (create[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(create[0]);
        assertEquals(EventCreateActivity.class.getName(), create[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<EventCiModel> categories = (ArrayList<EventCiModel>) create[0].getSerializableExtra("category");
        // The categories travel as a serializable extra, and the seed holds four of them, the
        // first named 沙龙.
        assertEquals(4, categories.size());
        assertEquals("沙龙", categories.get(0).getName());
        // Building the create screen from that very intent checks that it sets up without throwing
        // when it is given the categories.
        Robolectric.buildActivity(EventCreateActivity.class, create[0]).setup();
    }

    @Test
    public void aDetailVideoGoesUpThroughTheUploadTask() throws Exception {
        EventTestSupport.loginAs("zhangwei", "123456");
        // videoPath is static, so its value would survive from an earlier test. Passing null as
        // the owner when setting it is how reflection writes a static field.
        Field videoPath = EventDetailCreateActivity.class.getDeclaredField("videoPath");
        videoPath.setAccessible(true);
        videoPath.set(null, null);
        EventDetailCreateActivity detail = Robolectric.buildActivity(EventDetailCreateActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.event_detail_et)).setText("现场视频");
        detail.findViewById(R.id.event_video_ll).performClick();
        // The video button starts a recorder for a result, and the intent captured here is what
        // receiveResult answers below.
        ShadowActivity.IntentForResult recorder = shadowOf(detail).getNextStartedActivityForResult();
        // The clip is 20000 zero bytes in the app's cache directory, a real file whose path the
        // screen can read and upload.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[20000]);
        }
        // The result returns the clip's path under "video_path", as the recorder would after a
        // recording.
        shadowOf(detail).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("video_path", clip.getPath()));

        // The right-hand title action submits the detail. It runs the video upload before the
        // screen finishes, which is why the next line waits for finishing.
        detail.getRightClickListener().onClick(null);
        waitFor(detail::isFinishing);
        // Exactly one video record on the server shows that the clip was uploaded once, not twice
        // or zero times.
        assertEquals(1, StubServer.start().store().list("event_videos").size());
        EventDetailBean bean = (EventDetailBean) shadowOf(detail).getResultIntent().getSerializableExtra("detail_bean");
        // The returned bean carries the server's id for the new video, "1" in an empty store,
        // together with the text typed earlier.
        assertEquals("1", bean.getVideo());
        assertEquals("现场视频", bean.getContent());
        // The upload task's static flag must be cleared again once the upload is done.
        assertFalse(VideoUploadTask.isUploadingFlag);
    }
}
