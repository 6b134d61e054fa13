/*
 * Tests the launch screen, QuaretoActivity, which either opens home from a saved login or shows
 * the login and register buttons. launch waits until one of those two outcomes appears. saveLogin
 * writes a user into the local user store and puts the same user_sig on the stub server's record.
 * Tests that then change the server's user_sig see the IM login fail, except for the tourist
 * account. setUp resets the server store and clears the current user.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.view.View;

import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelUser;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuaretoActivityTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    private static QuaretoActivity launch(Intent intent) throws InterruptedException {
        QuaretoActivity activity = Robolectric.buildActivity(QuaretoActivity.class, intent).setup().get();
        // At most 100 rounds of 20 ms real sleep plus 100 ms of looper time, so work done on other
        // threads can post back to the main thread. The loop stops early when another screen
        // starts or the login button shows. If neither happens, it returns anyway and the
        // assertions decide.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null
                && activity.findViewById(R.id.tv_login).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    /** Saves a logged-in user as a login would, with the IM signature that the server gave out. */
    private static void saveLogin(String name) throws Exception {
        // Converting to a string and parsing it again makes a separate org.json copy, so putting
        // user_sig on it does not touch the store's record.
        JSONObject user = new JSONObject(StubServer.start().store().userByLogin(name).toString());
        // newToken gives the token at index 0 and its secret at index 1; both go on the saved user
        // below.
        String[] tokens = StubServer.start().store().newToken(user.getInt("uid"));
        user.put("user_sig", "sig-" + name);
        // The server's record gets the same signature as the saved user. The failing-login tests
        // replace it afterwards to make the two differ.
        StubServer.start().store().userByLogin(name).addProperty("user_sig", "sig-" + name);
        ModelUser model = new ModelUser(user);
        model.setToken(tokens[0]);
        model.setSecretToken(tokens[1]);
        Quareto.getUserSql().addUser(model, true);
    }

    @Test
    public void launchShowsTheButtonsAfterTheSplash() throws Exception {
        QuaretoActivity activity = launch(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_register).getVisibility());
        activity.findViewById(R.id.tv_login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventOfTypeTwoFinishesTheScreen() throws Exception {
        QuaretoActivity activity = launch(new Intent());
        // A type 1 event leaves the screen open; only type 2 finishes it.
        EventBus.getDefault().post(new EventBusModel<ModelUser>(1, null));
        assertTrue(!activity.isFinishing());
        EventBus.getDefault().post(new EventBusModel<ModelUser>(2, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedLoginOpensHome() throws Exception {
        saveLogin("lina");
        QuaretoActivity activity = launch(new Intent());
        assertEquals(ActivityHome.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // In the seed, lina's uid is 2, so the saved user became the current user.
        assertEquals(2, Quareto.getCurrentUser().getUid());
    }

    @Test
    public void aSavedLoginWhoseImSessionStandsOpensHomeAgain() throws Exception {
        saveLogin("lina");
        assertEquals(ActivityHome.class.getName(),
                shadowOf(launch(new Intent())).getNextStartedActivity().getComponent().getClassName());
        // A second launch with the same saved login goes straight to home again, without ever
        // showing the login button.
        QuaretoActivity again = launch(new Intent());
        assertTrue(again.findViewById(R.id.tv_login).getVisibility() != View.VISIBLE);
        assertEquals(ActivityHome.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedTouristGoesHomeWithoutImLogin() throws Exception {
        saveLogin("游客");
        // The tourist's server signature no longer matches, yet home still opens, showing the
        // tourist path skips the IM login.
        StubServer.start().store().userByLogin("游客").addProperty("user_sig", "changed");
        QuaretoActivity activity = launch(new Intent());
        assertEquals(ActivityHome.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedImLoginShowsTheButtonsAndForgetsTheUser() throws Exception {
        saveLogin("lina");
        StubServer.start().store().userByLogin("lina").addProperty("user_sig", "changed");
        QuaretoActivity activity = launch(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login).getVisibility());
        // No screen was started and the current user was cleared, so the next launch will ask for
        // a login again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Quareto.getCurrentUser());
    }

    @Test
    public void loginOutShowsTheButtonsAtOnce() throws Exception {
        saveLogin("lina");
        // initLoginInfo makes the saved user current. The "login_out" extra then shows the buttons
        // and clears it right after setup, with no polling.
        Quareto.getInstance().initLoginInfo();
        QuaretoActivity activity = Robolectric.buildActivity(QuaretoActivity.class,
                new Intent().putExtra("login_out", true)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_login).getVisibility());
        assertNull(Quareto.getCurrentUser());
    }
}
