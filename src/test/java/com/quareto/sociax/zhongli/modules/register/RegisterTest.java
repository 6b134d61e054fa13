/*
 * Runs sign-up end to end against the stub server. A test fills the register form, fetches the SMS
 * code the server stored, submits and picks tags on the recommendation screen. It follows each
 * started activity by rebuilding it from the captured intent. Synchronous UI work uses click(),
 * which performs the click and then idles the main looper; server round trips use waitFor(), which
 * sleeps and drains the looper between polls. Refusal tests fill the form with one thing wrong,
 * then check that a toast appears and no screen starts. Success tests inspect the logged-in user
 * and the server's stored record, including its tag ids and group.
 */
package com.quareto.sociax.zhongli.modules.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoActivity;
import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.t4.android.login.ActivityUseRuleDetail;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.zhongli.bean.CheckBean;
import com.quareto.sociax.zhongli.modules.tag.RecommendTagActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import chailease.news.R;
import stubserver.StubServer;

/** Registration from the launcher's Register button to home, and each check that refuses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class RegisterTest {
    /**
     * The store is reset before each test, so this number registers afresh every time.
     */
    private static final String PHONE = "13912345678";
    private StubServer server;

    @Before
    public void setUp() {
        // Reuses the running stub server and restores its seeded data.
        server = StubServer.start();
        server.store().reset();
        // Clears both OAuth token parts, so sign-up starts without a session left by an earlier
        // test.
        HttpRequest.setOauthToken(null);
        HttpRequest.setOauthTokenSecret(null);
    }

    @Test
    public void registrationLandsOnHomeAsTheNewUser() throws Exception {
        QuaretoActivity launcher = Robolectric.buildActivity(QuaretoActivity.class).setup().get();
        launcher.findViewById(R.id.tv_register).performClick();
        // The launcher's Register button starts the register screen; that intent is replayed to
        // build the real activity.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(launcher, RegisterActivity.class)).setup().get();
        click(register.findViewById(R.id.tv_rule));
        // The terms link must start the terms screen; the intent is only consumed, not built into
        // an activity.
        started(register, ActivityUseRuleDetail.class);

        // The code is requested first, so the server holds one for this phone; fill then writes
        // the same phone again with the other fields.
        fill(register, "xiaoming", PHONE, sendCode(register, PHONE), "abc123", true);
        click(register.findViewById(R.id.bt_next_step));
        // Passing the form's checks leads to tag selection, not to home.
        RecommendTagActivity tags = Robolectric.buildActivity(RecommendTagActivity.class, started(register, RecommendTagActivity.class)).setup().get();
        for (String tag : new String[]{"客户经理", "银行", "保险", "旅行"}) click(text(tags, tag));
        click(text(tags, "下一步"));
        Intent home = started(tags, ActivityHome.class);

        assertEquals("xiaoming", Quareto.getCurrentUser().getUserName());
        assertEquals("xiaoming", Quareto.getUserSql().getLoginedUser().getUserName());
        JsonObject user = server.store().userByLogin(PHONE);
        assertEquals("xiaoming", user.get("uname").getAsString());
        // The tapped tags come back split by type in the user's tags object; ids renders each list
        // in stored order.
        assertEquals("[202,205]", ids(user, "industry_tag"));
        assertEquals("[302]", ids(user, "interest_tag"));

        // The Me tab's first refresh replaces the current user with the server's, group included.
        ModelUser registered = Quareto.getCurrentUser();
        ActivityHome me = Robolectric.buildActivity(ActivityHome.class, home.putExtra("type", ActivityHome.TAB_MY)).setup().visible().get();
        // The Me tab swaps in a new user object asynchronously, so the wait compares identity, not
        // field values.
        waitFor(() -> Quareto.getCurrentUser() != registered);
        assertEquals("xiaoming", ((TextView) me.findViewById(R.id.tv_my_username)).getText().toString());
        // Registration in this test ends in group 3, the ordinary-user group; the staff test below
        // ends in group 2.
        assertEquals(3, Quareto.getCurrentUser().getGroup().get(0).getUser_group_id());
    }

    @Test
    public void thirdPartyRegistrationBindsTheAccount() {
        // The third-party flow ends at home when binding the external account succeeds.
        started(registerThirdParty(), ActivityHome.class);

        // The store now holds a third_party row linking the external id to the new user's uid,
        // with its type.
        JsonObject binding = server.store().find("third_party", "type_uid", "wx123");
        assertEquals(server.store().userByLogin("wx_user").get("uid").getAsInt(), binding.get("uid").getAsInt());
        assertEquals("wechat", binding.get("type").getAsString());
    }

    @Test
    public void aThirdPartyAccountBoundElsewhereSendsTheNewUserToLogIn() {
        // A binding of the same external id to uid 2 is seeded first. Registration still succeeds,
        // but binding fails, so the app sends the user to log in with an explanatory toast.
        JsonObject bound = new JsonObject();
        bound.addProperty("uid", 2);
        bound.addProperty("type", "wechat");
        bound.addProperty("type_uid", "wx123");
        server.store().list("third_party").add(bound);
        started(registerThirdParty(), ActivityLogin.class);
        assertEquals("注册成功, 绑定三方失败, 请重新登录并在设置中绑定!", ShadowToast.getTextOfLatestToast());
    }

    /** Registers wx_user from a WeChat sign-in (wx123) up to the tag screen's 下一步. */
    private RecommendTagActivity registerThirdParty() {
        Intent third = new Intent().putExtra("is_third", true).putExtra("name", "wx_user")
                .putExtra("type", "wechat").putExtra("type_uid", "wx123").putExtra("access_token", "tok");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, third).setup().get();
        // The name from the external sign-in arrives prefilled in the name field.
        assertEquals("wx_user", ((TextView) register.findViewById(R.id.ed_name)).getText().toString());
        fill(register, "wx_user", PHONE, sendCode(register, PHONE), "abc123", true);
        click(register.findViewById(R.id.bt_next_step));
        RecommendTagActivity tags = Robolectric.buildActivity(RecommendTagActivity.class, started(register, RecommendTagActivity.class)).setup().get();
        // The last entry taps the next button, so the loop ends with the tags submitted.
        for (String tag : new String[]{"销售", "证券", "阅读", "下一步"}) click(text(tags, tag));
        return tags;
    }

    @Test
    public void staffRegistrationComesBackAsAWorker() {
        // With this phone, the server registers the user in group 2, which the app reports as a
        // worker.
        String staffPhone = "13900000009";
        RegisterActivity register = open();
        fill(register, "xiaowang", staffPhone, sendCode(register, staffPhone), "abc123", true);
        click(register.findViewById(R.id.bt_next_step));
        RecommendTagActivity tags = Robolectric.buildActivity(RecommendTagActivity.class, started(register, RecommendTagActivity.class)).setup().get();
        for (String tag : new String[]{"阅读", "下一步"}) click(text(tags, tag));
        started(tags, ActivityHome.class);

        // The user that registration logs in is read from User/show.
        assertEquals(2, Quareto.getCurrentUser().getGroup().get(0).getUser_group_id());
        assertTrue(Quareto.getCurrentUser().isWorker());
    }

    @Test
    public void malformedPhoneIsRefused() {
        RegisterActivity register = open();
        // This 11-digit number starting with 12 fails the app's phone check before any request, so
        // no code row is stored.
        fill(register, "", "12345678901", "", "", false);
        click(register.findViewById(R.id.tv_getVerify));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().list("sms_codes").size());
    }

    @Test
    public void emptyFieldIsRefused() {
        RegisterActivity register = open();
        // Only the code is missing, and the empty-code check refuses the form.
        fill(register, "xiaoming", PHONE, "", "abc123", true);
        assertRefused(register, "验证码不能为空!");
    }

    @Test
    public void untickedTermsAreRefused() {
        RegisterActivity register = open();
        fill(register, "xiaoming", PHONE, "123456", "abc123", false);
        assertRefused(register, "请同意用户使用条款!");
    }

    @Test
    public void wrongCodeIsRefused() {
        RegisterActivity register = open();
        // Picks a code that surely differs from the stored one: 000000, unless that was the stored
        // code, then 111111.
        String wrong = sendCode(register, PHONE).equals("000000") ? "111111" : "000000";
        fill(register, "xiaoming", PHONE, wrong, "abc123", true);
        assertRefused(register, "验证码错误");
    }

    @Test
    public void takenNameIsRefused() {
        RegisterActivity register = open();
        // The name belongs to a seeded account, so the server refuses it even though the code is
        // valid.
        fill(register, "lina", PHONE, sendCode(register, PHONE), "abc123", true);
        assertRefused(register, "用户名已存在");
    }

    @Test
    public void tooFewTagsAreRefused() {
        RecommendTagActivity tags = openTags();
        click(text(tags, "客户经理"));
        click(text(tags, "银行"));
        click(text(tags, "下一步"));
        // Two tags that aren't interest tags fail the minimum of one interest tag; waiting catches
        // the toast whenever it is posted.
        waitFor(() -> "兴趣标签最少需要选择1个".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tags).getNextStartedActivity());
    }

    @Test
    public void tooManyTagsAreRefused() {
        RecommendTagActivity tags = openTags();
        String[] industry = {"融资租赁", "银行", "保险", "证券", "互联网", "制造业", "医疗", "教育", "物流"};
        for (String tag : industry) click(text(tags, tag));
        // Eight industry tags are accepted; the ninth tap is refused right away with a toast and
        // left unselected.
        assertEquals("行业标签最多只能选择8个", ShadowToast.getTextOfLatestToast());
        assertFalse(text(tags, "物流").isSelected());
    }

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** The tag screen as the registration's check opens it for an ordinary user. */
    private RecommendTagActivity openTags() {
        // Builds the check result the tag screen expects in its intent, with group 3 and an empty
        // industry list, so the form can be skipped.
        CheckBean check = new CheckBean();
        check.setGroup(new CheckBean.GroupBean());
        check.getGroup().setUser_group_id(3);
        check.setIndustry_tag(new ArrayList<>());
        Intent intent = new Intent().putExtra("name", "xiaoming").putExtra("phone", PHONE)
                .putExtra("verify", "123456").putExtra("password", "abc123").putExtra("checkBean", check);
        return Robolectric.buildActivity(RecommendTagActivity.class, intent).setup().get();
    }

    private void fill(Activity a, String name, String phone, String code, String password, boolean agree) {
        ((TextView) a.findViewById(R.id.ed_name)).setText(name);
        ((TextView) a.findViewById(R.id.ed_phone)).setText(phone);
        ((TextView) a.findViewById(R.id.ed_verifycode)).setText(code);
        ((TextView) a.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(agree);
    }

    /** Taps "get code" and returns the code that the server's stand-in SMS sender kept for the phone. */
    private String sendCode(Activity a, String phone) {
        ((TextView) a.findViewById(R.id.ed_phone)).setText(phone);
        // The phone is set just before the tap, so the request uses it no matter what the form
        // held.
        click(a.findViewById(R.id.tv_getVerify));
        // The code row appears only once the server has handled the request.
        waitFor(() -> server.store().find("sms_codes", "phone", phone) != null);
        return server.store().find("sms_codes", "phone", phone).get("code").getAsString();
    }

    private void assertRefused(Activity a, String message) {
        click(a.findViewById(R.id.bt_next_step));
        // Waiting on the exact message covers refusals from local checks and from the server
        // alike.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // A refusal must leave the user on the form, with no screen started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void click(View v) {
        v.performClick();
        // Runs what the click posted to the main looper, so the next check sees its effects.
        ShadowLooper.idleMainLooper();
    }

    /** The activity's next started screen, once it is started; it must be of the class. */
    private static Intent started(Activity a, Class<?> screen) {
        // Peeking leaves the queue untouched until an intent exists; getNextStartedActivity then
        // removes it, so each started screen is claimed once.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The visible text view showing the text, once it shows. */
    private static TextView text(Activity a, String text) {
        // Labels filled from server data may appear late, so the search is retried until a match
        // is shown.
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        // Depth-first search from the decor view. Only shown views match, so hidden views with the
        // same text are skipped; contentEquals also compares styled text.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String ids(JsonObject user, String type) {
        StringBuilder s = new StringBuilder("[");
        // Joins the ids of the type's tag objects with commas: ids 202 and 205 give [202,205], and
        // an empty array gives []. A comma is added only once the builder holds more than the
        // opening bracket.
        user.getAsJsonObject("tags").getAsJsonArray(type).forEach(t ->
                s.append(s.length() > 1 ? "," : "").append(t.getAsJsonObject().get("id").getAsInt()));
        return s.append("]").toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        try {
            // Up to 200 turns of a 20 ms sleep followed by a main-looper drain, roughly 4 s, then
            // a final check that fails with timed out.
            for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
