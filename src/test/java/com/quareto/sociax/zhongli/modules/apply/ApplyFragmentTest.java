/*
 * Robolectric tests of ApplyFragment, added onto ActivityHome's content view after a login through
 * the API. openForm logs in, starts home, commits the fragment at once and waits for its options.
 * pick opens a picker dialog, records the wheel's row texts, turns the wheel and confirms. click
 * idles the main looper after every click so ButterKnife's one-click-per-turn guard lets the next
 * click through. The tests cover the options and how a pick fills the form, a submit followed by
 * the records list, a refusal in the form, a refusal from the server, and the success screen.
 */
package com.quareto.sociax.zhongli.modules.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.widget.wheelview.WheelView;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.bean.OauthBean;
import com.quareto.sociax.zhongli.infomation.view.ApplyRecordActivity;
import com.quareto.sociax.zhongli.modules.apply.success.ApplySuccessActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;

/** The application form on the home screen, its pickers, submitting, and its records. */
@RunWith(RobolectricTestRunner.class)
public class ApplyFragmentTest {

    private ActivityHome home;
    private ApplyFragment fragment;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        letClicksThrough();
    }

    /**
     * ButterKnife's click listeners take one click per main-loop turn: the first sets a static flag
     * and posts its reset. A test that ended before the loop ran leaves the flag set, so it is
     * cleared here; click() then runs the loop after each click, as the device would.
     */
    public static void letClicksThrough() throws Exception {
        // "enabled" is a static field, so setBoolean takes null as its target.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the site's API the way ActivityLogin does. */
    public static void login(String account, String password) throws Exception {
        // The anonymous TypeToken subclass keeps the generic type BaseJson<OauthBean>, so Gson can
        // fill the nested data object.
        BaseJson<OauthBean> reply = new Gson().fromJson(new Api.Oauth().authorize(account, password),
                new TypeToken<BaseJson<OauthBean>>() {
                }.getType());
        // Each assignment sets DataRequestCallback's static token and hands the same value to
        // HttpRequest, so both request paths sign with one pair.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = reply.getData().getOauth_token());
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = reply.getData().getOauth_token_secret());
        // getMyInfo runs after the tokens are set so that it is signed. The resulting user also
        // carries the tokens and becomes Quareto's current user.
        ModelUser user = new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo()));
        user.setToken(reply.getData().getOauth_token());
        user.setSecretToken(reply.getData().getOauth_token_secret());
        Quareto.setCurrentUser(user);
    }

    /** Opens home with the form on it and waits for the form's options. */
    private void openForm(String account, String password) throws Exception {
        login(account, password);
        home = Robolectric.setupActivity(ActivityHome.class);
        fragment = ApplyFragment.newInstance(new Bundle());
        // commitNow creates the fragment's view before returning, so the wait and view() below can
        // reach it.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A non-null categoryConfigs marks that the options have arrived; pick relies on them for
        // its wheel rows.
        waitFor(() -> fragment.categoryConfigs != null);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Opens a picker, turns its wheel to the index and confirms; returns the wheel's row texts. */
    private List<String> pick(int rowId, int index) {
        click(view(rowId));
        View content = fragment.dialog.getContentView();
        WheelView wheel = content.findViewById(R.id.wheel);
        List<String> shown = new ArrayList<>();
        // A null row is kept as a null entry, so the returned list always has getItemsCount
        // elements.
        for (int i = 0; i < fragment.wheelAdapter.getItemsCount(); i++) {
            shown.add(fragment.wheelAdapter.getItem(i, null, wheel) == null ? null
                    : ((TextView) fragment.wheelAdapter.getItem(i, null, wheel).findViewById(R.id.text)).getText().toString());
        }
        // Confirming reads the wheel's current item, so the index must be set before sure is
        // clicked.
        wheel.setCurrentItem(index);
        click(content.findViewById(R.id.sure));
        return shown;
    }

    /** Lays a list out at 1080x1920 so that its rows exist. */
    public static void layOut(View list) {
        // EXACTLY specs force the list to 1080x1920 whatever its content, so the first rows get
        // child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wheelsShowTheServersOptionsAndThePickFillsTheForm() throws Exception {
        openForm("lina", "123456");

        List<String> uses = pick(R.id.ll_founds_use, 1);
        // Index 1 of the server's use options is 流动资金, and confirming writes it into tv_founds_use
        // and closes the dialog.
        assertEquals("[设备采购, 流动资金, 厂房扩建, 技术改造]", uses.toString());
        assertEquals("流动资金", text(fragment.getView(), R.id.tv_founds_use));
        assertTrue(!fragment.dialog.isShowing());

        assertEquals("[50万以下, 50万-100万, 100万-500万, 500万以上]", pick(R.id.ll_founds_amount, 3).toString());
        assertEquals("500万以上", text(fragment.getView(), R.id.tv_founds_amount));
        assertEquals("[融资租赁, 保理, 经营性租赁]", pick(R.id.ll_demand_cate, 0).toString());
        assertEquals("融资租赁", text(fragment.getView(), R.id.tv_demand_cate));
    }

    @Test
    public void submittedApplicationOpensSuccessAndIsFirstInTheRecords() throws Exception {
        openForm("lina", "123456");
        pick(R.id.ll_founds_use, 2);
        pick(R.id.ll_founds_amount, 0);
        pick(R.id.ll_demand_cate, 1);
        click(view(R.id.apply));
        // While the request is in flight the button shows the submitting text; this check runs
        // before any wait.
        assertEquals(home.getString(R.string.ssdk_sms_btn_submiting), ((Button) view(R.id.apply)).getText().toString());

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ApplySuccessActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After success the form is cleared and the button can be clicked again.
        assertEquals("", text(fragment.getView(), R.id.tv_founds_use));
        assertTrue(view(R.id.apply).isClickable());

        click(view(R.id.tv_record));
        Intent records = shadowOf(home).getNextStartedActivity();
        // Robolectric does not launch the started activity, so ApplyRecordActivity is built from
        // the captured intent, with TYPE_HISTORY 1023.
        assertEquals(1023, records.getIntExtra("TYPE_HISTORY", 0));
        ApplyRecordActivity activity = Robolectric.buildActivity(ApplyRecordActivity.class, records).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Two records for this account: the new one first (use index 2 厂房扩建, amount index 0 50万以下,
        // category index 1 保理, time 刚刚), then an earlier one from the store.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        layOut(list);
        View first = list.getChildAt(0);
        assertEquals("资金用途： 厂房扩建", text(first, R.id.tv_apply_use));
        assertEquals("资金金额： 50万以下", text(first, R.id.tv_apply_count));
        assertEquals("需求类别： 保理", text(first, R.id.tv_apply_category));
        assertEquals("刚刚", text(first, R.id.tv_apply_time));
        assertEquals("资金用途： 技术改造", text(list.getChildAt(1), R.id.tv_apply_use));
    }

    @Test
    public void aMissingPickIsRefusedWithoutARequest() throws Exception {
        openForm("lina", "123456");
        pick(R.id.ll_founds_use, 0);
        click(view(R.id.apply));
        // Only the use was picked, so the form stops at the missing amount with a toast.
        assertEquals("请先选择资金金额", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.apply).isClickable());
        // The store still holds just its 3 seeded applications, so nothing was posted.
        assertEquals(3, StubServer.start().store().list("applications").size());
    }

    @Test
    public void theServersRefusalIsShownAndTheFormStays() throws Exception {
        // The 游客 account is refused by the server. The refusal's text becomes a toast, the picks
        // stay (index 0 is 设备采购), the button returns to the submit text, and no activity is
        // started.
        openForm("游客", "guest");
        pick(R.id.ll_founds_use, 0);
        pick(R.id.ll_founds_amount, 0);
        pick(R.id.ll_demand_cate, 0);
        click(view(R.id.apply));
        waitFor(() -> "游客不能申请，请先注册登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游客不能申请，请先注册登录", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.apply).isClickable());
        assertEquals(home.getString(R.string.ssdk_sms_btn_submit), ((Button) view(R.id.apply)).getText().toString());
        assertEquals("设备采购", text(fragment.getView(), R.id.tv_founds_use));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void successScreenClosesOnItsButton() throws Exception {
        // Needs no login: the success screen only has to close.
        ApplySuccessActivity success = Robolectric.setupActivity(ApplySuccessActivity.class);
        click(success.findViewById(R.id.bt_know));
        assertTrue(success.isFinishing());
    }
}
