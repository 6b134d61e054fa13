/*
 * Drives the profile screen through Robolectric against a reset stub server: each test logs in,
 * opens the screen for a uid, and then reads its labels or taps its rows. edit() is the shared
 * path for changing the name row. It clicks the row and builds the editor activity from the intent
 * the profile started for a result. It then types a value, presses the title's right button and
 * feeds the editor's result back to the profile. Assertions wait for a toast, then check that the
 * label, the in-memory current user and the server's stored record agree.
 */
package com.quareto.sociax.zhongli.modules.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.setting.MeLogin;
import com.quareto.sociax.t4.android.user.ActivityEditInfo;
import com.quareto.sociax.zhongli.modules.info_tag.InfoTagActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Before
    public void setUp() {
        // Every test starts from a reset store and with no current user, so a rename or remark
        // saved by one test never shows up in the next.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    /**
     * Runs the full create/start/resume cycle with the profile's uid in the UID extra. Whether the
     * profile counts as the user's own depends on which account is logged in when it opens.
     */
    private static PersonalCenterActivity open(int uid) {
        return Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("UID", uid)).setup().get();
    }

    /**
     * Reads a label as plain text; the name label carries two leading spaces, and the assertions
     * include them.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row, fills the editor it opens and hands its result back to the profile. */
    public static void edit(PersonalCenterActivity profile, String value) {
        profile.findViewById(R.id.rl_name).performClick();
        // Runs the work the click posted to the main looper, so the started activity is queued
        // before it is read.
        ShadowLooper.idleMainLooper();
        // The profile starts the editor for a result, so the intent comes from the for-result
        // queue. It is kept as the request key for receiveResult below.
        Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ActivityEditInfo.class.getName(), editIntent.getComponent().getClassName());
        ActivityEditInfo editor = Robolectric.buildActivity(ActivityEditInfo.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_input)).setText(value);
        // The title bar's right-hand text acts as the editor's save button; pressing it must set a
        // result and finish the editor.
        editor.getCustomTitle().getRightText().performClick();
        assertTrue(editor.isFinishing());
        // The two activities are built separately here, so the editor's result code and data are
        // handed to the profile by hand to reach its result handling.
        shadowOf(profile).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void aNewNameIsSavedOnTheServerAndShown() throws Exception {
        MeLogin.login("lina", "123456");
        PersonalCenterActivity profile = open(2);
        // On the user's own profile, the name row shows the account's name after two spaces, with
        // job and industry filled from the seeded record.
        assertEquals("  lina", text(profile, R.id.tv_name));
        assertEquals("产品经理", text(profile, R.id.tv_job));
        assertEquals("互联网", text(profile, R.id.tv_industry));

        edit(profile, "李娜");
        // The save goes through the server and the toast appears only after the reply, so the
        // label is checked after the wait.
        TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("  李娜", text(profile, R.id.tv_name));
        // A rename must reach both the cached current user and the server's record for uid 2, not
        // just the label.
        assertEquals("李娜", Quareto.getCurrentUser().getUserName());
        assertEquals("李娜", StubServer.start().store().user(2).get("uname").getAsString());
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersMessageAndStaffCantRenameThemselves() throws Exception {
        MeLogin.login("lina", "123456");
        PersonalCenterActivity profile = open(2);
        // The name belongs to the account with uid 1, so the server refuses it with its own
        // message, and both the label and the stored record keep the old name.
        edit(profile, "zhangwei");
        TestSupport.waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals("  lina", text(profile, R.id.tv_name));
        assertEquals("lina", StubServer.start().store().user(2).get("uname").getAsString());

        // This account is uid 1, whose own name row is locked: tapping it must start no editor.
        MeLogin.login("zhangwei", "123456"); // staff
        PersonalCenterActivity own = open(1);
        own.findViewById(R.id.rl_name).performClick();
        ShadowLooper.idleMainLooper(); // butterknife's click debouncer re-enables itself
        assertEquals(null, shadowOf(own).getNextStartedActivityForResult());
    }

    @Test
    public void aRemarkOnAnotherUserShowsOnTheirProfile() throws Exception {
        MeLogin.login("zhangwei", "123456");
        PersonalCenterActivity profile = open(2);
        // Another user's profile loads asynchronously; the second name field showing the login
        // name marks the load as finished.
        TestSupport.waitFor(() -> "lina".equals(text(profile, R.id.user_name_else)));
        assertEquals("备注", text(profile, R.id.tv_name_word));
        // On someone else's profile, the name row becomes a remark row that shows a placeholder
        // until a remark is set.
        assertEquals("  添加备注", text(profile, R.id.tv_name));
        assertEquals("Lv2", text(profile, R.id.tv_lvl));

        edit(profile, "产品李娜");
        // Saving a remark ends with its own toast, distinct from a rename's success toast.
        TestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("  产品李娜", text(profile, R.id.tv_name));

        // Opened again, the profile reads the remark back from the server.
        PersonalCenterActivity again = open(2);
        // The new screen must fetch the remark from the server, so it waits for the label rather
        // than asserting straight after setup.
        TestSupport.waitFor(() -> "  产品李娜".equals(text(again, R.id.tv_name)));
        assertEquals("  产品李娜", text(again, R.id.tv_name));
    }

    @Test
    public void anotherUsersRowsDoNotOpenTheEditors() throws Exception {
        MeLogin.login("zhangwei", "123456");
        PersonalCenterActivity profile = open(2);
        TestSupport.waitFor(() -> "lina".equals(text(profile, R.id.user_name_else)));
        // On another user's profile the arrow is hidden and tapping the industry row starts
        // nothing; on the user's own profile, the same row opens the tag editor.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_right).getVisibility());
        profile.findViewById(R.id.rl_industry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(profile).getNextStartedActivityForResult());

        PersonalCenterActivity own = open(1);
        own.findViewById(R.id.rl_industry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(InfoTagActivity.class.getName(),
                shadowOf(own).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
