/*
 * Robolectric tests drive the verification apply screen (DoVerifyHomeActivity) and the request
 * details screen (VerifyDetailsActivity) against a local stub server, whose Store records what the
 * app uploads and submits. Each test logs in with siteLogin, opens the apply screen through
 * openApply, fills a pager page, may add pictures through the same chooser dialog and picker
 * result a user would, and then clicks the action button. It then checks the toast, whether the
 * activity finished, and the "verifies" row that request(uid) reads back. setUp must run first so
 * every test starts from the store's seeded data with nobody logged in.
 */
package com.quareto.sociax.t4.android.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.adapter.AdapterViewPager;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.img.PhotoActivity;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.ModelUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import chailease.news.R;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;
import static com.quareto.sociax.TestSupport.siteLogin;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    /**
     * Handle to the stub server's data, replaced and reset before every test; tests read back the
     * rows the app posted.
     */
    private Store store;

    @Before
    public void setUp() {
        // Resetting drops "verifies" and "attachs" rows written by earlier tests, and clearing the
        // current user leaves siteLogin to decide who is logged in.
        store = StubServer.start().store();
        store.reset();
        Quareto.setCurrentUser(null);
    }

    /** The verification state the Me tab reads for the current user. */
    private static int meTabState() throws Exception {
        // getMyInfo returns a JSON string that is wrapped into a ModelUser; the tests expect -1
        // with no request, 0 while pending and 2 after a refusal.
        return new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo())).getVerified().getVerified();
    }

    /**
     * An empty intent starts a fresh application, while the intent from the details screen reopens
     * a refused one. The wait lasts until the adapter is set and the last page's fragment has a
     * view, so that any page can be filled.
     */
    private static DoVerifyHomeActivity openApply(Intent intent) throws InterruptedException {
        DoVerifyHomeActivity activity = Robolectric.buildActivity(DoVerifyHomeActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_verify);
        waitFor(() -> pager.getAdapter() != null && page(activity, pager.getAdapter().getCount() - 1) != null);
        return activity;
    }

    /**
     * getItem returns the fragment held for that index, and its view stays null until the fragment
     * is created, which the wait in openApply covers.
     */
    private static View page(DoVerifyHomeActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vp_verify);
        Fragment f = ((AdapterViewPager) pager.getAdapter()).getItem(index);
        return f.getView();
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Writes a short fixed byte array into the app's cache directory, overwriting any earlier file
     * of that name, and returns the file so its path can be handed to the picker result.
     */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        return f;
    }

    /** The first page with the person's name, id card number and contact filled in. */
    private static View personFilled(DoVerifyHomeActivity activity) {
        View page = page(activity, 0);
        fill(page, R.id.et_manager_name, "张伟");
        fill(page, R.id.et_identify_id, "11010119880808123X");
        fill(page, R.id.et_contact, "13800000001");
        return page;
    }

    /** Adds pictures the way a user does: camera icon, "from the album", the picker's result. */
    private static void pickPictures(DoVerifyHomeActivity activity, View page, String... paths) {
        page.findViewById(R.id.iv_camera).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView items = chooser.findViewById(R.id.listView);
        // Item 0 of the chooser list is the album entry, which starts MultiImageSelectorActivity
        // for a result; the next line checks this.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> result = new ArrayList<>();
        for (String p : paths) result.add(p);
        // Sends RESULT_OK with the "select_result" list, the extra the page reads the chosen paths
        // from, so each path becomes one attachment.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", result));
    }

    private JsonObject request(int uid) {
        // The stored row is matched on uid as a string; null means nothing was submitted, which
        // the refusal tests rely on.
        return store.find("verifies", "uid", String.valueOf(uid));
    }

    // ---- applying ----

    @Test
    public void requestWithTwoPicturesReachesTheServerWithBothIdsAndShowsPending() throws Exception {
        siteLogin("zhangwei", "123456");
        // Before applying, the user has no request, so the state is -1.
        assertEquals(-1, meTabState());
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = page(activity, 0);
        // The first tab opens with its default classification already chosen.
        assertEquals("金融从业者", ((TextView) page.findViewById(R.id.tv_verify_classify)).getText().toString());
        fill(page, R.id.et_manager_name, "张伟");
        fill(page, R.id.et_identify_id, "11010119880808123X");
        fill(page, R.id.et_contact, "13800000001");
        fill(page, R.id.et_extra, "十年融资租赁经验");
        pickPictures(activity, page, picture("front.png").getAbsolutePath(), picture("back.png").getAbsolutePath());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_attach_container).getVisibility());
        // The grid shows every picture plus one "add" cell: 2 + 1 = 3.
        assertEquals(3, ((GridView) page.findViewById(R.id.gv_attach)).getAdapter().getCount()); // two and "add"

        // Submitting uploads the pictures first and then posts the request; the activity finishes
        // only after success, so waiting for isFinishing waits for the whole chain.
        page.findViewById(R.id.btn_action).performClick();
        waitFor(activity::isFinishing);

        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject sent = request(1);
        // A new request is stored as pending (0), and the first tab with its default
        // classification maps to usergroup 5 and verify_id 51.
        assertEquals(0, Json.num(sent, "verified", -1));
        assertEquals(5, Json.num(sent, "usergroup_id", 0));
        assertEquals("51", Json.str(sent.getAsJsonObject("user_verified_category"), "verify_id"));
        assertEquals("张伟", Json.str(sent, "realname"));
        JsonArray attached = sent.getAsJsonArray("attach_id");
        assertEquals(2, attached.size());
        // Collects the attachment ids stored for uid 1. Exactly two, each named in the request,
        // shows that both pictures were uploaded in this run and that the request points at them.
        Set<String> mine = new HashSet<>();
        for (JsonElement a : store.list("attachs")) {
            if (Json.num(a.getAsJsonObject(), "uid", 0) == 1) mine.add(Json.str(a.getAsJsonObject(), "attach_id"));
        }
        assertEquals(2, mine.size());
        for (JsonElement a : attached) assertTrue(mine.contains(Json.str(a.getAsJsonObject(), "attach_id")));

        // The Me tab now sees the pending state (0).
        assertEquals(0, meTabState());
        VerifyDetailsActivity details = Robolectric.setupActivity(VerifyDetailsActivity.class);
        TextView state = details.findViewById(R.id.tv_verify_state);
        // The details load asynchronously; a pending request hides the action button, and its grid
        // has no "add" cell, so two pictures give 2.
        waitFor(() -> "审核中".equals(state.getText().toString()));
        assertEquals("审核中", state.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.btn_action).getVisibility());
        assertEquals(2, ((GridView) details.findViewById(R.id.gv_attach)).getAdapter().getCount());
    }

    @Test
    public void anUploadAnsweredByAnErrorPageSaysSoAndClosesTheProgress() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = personFilled(activity);
        pickPictures(activity, page, picture("front.png").getAbsolutePath());
        // Reaches the running server to swap the Verify/upload handler. The original handler is
        // saved, and the finally block puts it back even if the wait times out, so later tests
        // upload normally.
        StubServer server = StubServer.start();
        Handler upload = server.handler("Verify", "upload");
        // The upload is answered with an HTML page instead of JSON, which the app must report as a
        // network failure.
        server.register("Verify", "upload", r -> "<html><body>502 Bad Gateway</body></html>");
        try {
            page.findViewById(R.id.btn_action).performClick();
            waitFor(() -> activity.getString(R.string.net_fail).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.register("Verify", "upload", upload);
        }
        assertEquals(activity.getString(R.string.net_fail), ShadowToast.getTextOfLatestToast());
        // Every SmallDialog the screen showed, including the progress, must be closed again. The
        // activity stays open, and no request is stored because the upload never led to a submit.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof SmallDialog) assertFalse(shown.isShowing());
        }
        assertFalse(activity.isFinishing());
        assertNull(request(1));
    }

    @Test
    public void aMissingNameIsRefusedWithoutARequest() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = page(activity, 0);
        fill(page, R.id.et_identify_id, "11010119880808123X");
        fill(page, R.id.et_contact, "13800000001");
        // Records the attachment count so the test can later show that nothing was uploaded
        // either.
        int attachments = store.list("attachs").size();

        // The name check runs on the client, so the toast is there at once without waiting.
        page.findViewById(R.id.btn_action).performClick();

        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any stray request or callback time to land before the test
        // asserts that nothing reached the store.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(request(1));
        assertEquals(attachments, store.list("attachs").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrganisationNeedsItsName() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        // Page 1 is the organisation form: it shows the organisation name field and hides the
        // classification row.
        View page = page(activity, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_organization_name).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_verify_classify).getVisibility());
        fill(page, R.id.et_manager_name, "张伟");
        fill(page, R.id.et_identify_id, "11010119880808123X");
        fill(page, R.id.et_contact, "13800000001");

        page.findViewById(R.id.btn_action).performClick();

        assertEquals("请输入机构名称", ShadowToast.getTextOfLatestToast());
        assertNull(request(1));
    }

    @Test
    public void aMalformedIdCardNumberIsRefusedByTheServer() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = page(activity, 0);
        fill(page, R.id.et_manager_name, "张伟");
        // Five digits pass the client checks, so the refusal comes from the server's reply, which
        // is why the test waits for the toast.
        fill(page, R.id.et_identify_id, "12345");
        fill(page, R.id.et_contact, "13800000001");

        page.findViewById(R.id.btn_action).performClick();
        waitFor(() -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(request(1));
    }

    @Test
    public void aPendingRequestCannotBeSentAgain() throws Exception {
        siteLogin("zhangwei", "123456");
        // Submits twice. The first round stores a pending request, and the second is refused by
        // the server because one is pending. Resetting the toasts each round lets the wait see
        // only the new reply.
        for (int round = 0; round < 2; round++) {
            DoVerifyHomeActivity activity = openApply(new Intent());
            View page = page(activity, 0);
            fill(page, R.id.et_manager_name, "张伟");
            fill(page, R.id.et_identify_id, "110101198808081234");
            fill(page, R.id.et_contact, "13800000001");
            ShadowToast.reset();
            page.findViewById(R.id.btn_action).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("您的认证正在审核中", ShadowToast.getTextOfLatestToast());
        // The refused second attempt leaves the first request pending (0).
        assertEquals(0, Json.num(request(1), "verified", -1));
    }

    @Test
    public void aPhotoFromTheCameraIsAttached() throws Exception {
        // Marks external storage as mounted before the camera option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = page(activity, 0);
        page.findViewById(R.id.iv_camera).performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Item 1 of the chooser is the camera entry, which starts an image-capture intent for a
        // result.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes bytes into the file named by the last segment of the content Uri, under
        // quareto/image_cache in the external cache. This stands in for the camera having saved a
        // photo there before the empty RESULT_OK result arrives.
        File dir = new File(activity.getExternalCacheDir(), "quareto/image_cache");
        File shot = new File(dir, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // One photo plus the "add" cell gives 2.
        assertEquals(2, ((GridView) page.findViewById(R.id.gv_attach)).getAdapter().getCount());
    }

    @Test
    public void aPictureDeletedInThePreviewLeavesTheRequest() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        View page = page(activity, 0);
        String front = picture("front.png").getAbsolutePath(), back = picture("back.png").getAbsolutePath();
        pickPictures(activity, page, front, back);
        GridView grid = page.findViewById(R.id.gv_attach);
        // Clicking the first picture opens PhotoActivity for a result, which holds the preview.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), preview.intent.getComponent().getClassName());

        // Builds the preview from the intent the page sent. Deleting there shrinks the page's grid
        // without any result being delivered, so the deletion reaches the page's picture list
        // directly.
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, preview.intent).setup().get();
        photos.findViewById(R.id.photo_bt_del).performClick();
        assertEquals(2, grid.getAdapter().getCount()); // one left and "add"

        fill(page, R.id.et_manager_name, "张伟");
        fill(page, R.id.et_identify_id, "11010119880808123X");
        fill(page, R.id.et_contact, "13800000001");
        page.findViewById(R.id.btn_action).performClick();
        waitFor(activity::isFinishing);
        // Only the picture that was kept is uploaded and sent.
        assertEquals(1, request(1).getAsJsonArray("attach_id").size());
    }

    @Test
    public void anotherTypeIsPickedFromTheThirdTab() throws Exception {
        siteLogin("zhangwei", "123456");
        DoVerifyHomeActivity activity = openApply(new Intent());
        List<CommonPagerTitleView> tabs = new ArrayList<>();
        // The indicator's title views are found by walking its view tree; the third tab opens a
        // popup that lists the two other request types.
        collect(activity.findViewById(R.id.indicator_container), tabs);
        assertEquals(3, tabs.size());
        tabs.get(2).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView others = (ListView) popup.getContentView();
        assertEquals(2, others.getAdapter().getCount());
        // Picking entry 1 renames the third tab and sets up page 2 with its own default
        // classification.
        others.performItemClick(others.getAdapter().getView(1, null, others), 1, 1); // 自媒体认证
        assertEquals("自媒体认证", ((TextView) tabs.get(2).findViewById(R.id.tv_indicator)).getText().toString());

        View page = page(activity, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_verify_classify).getVisibility());
        assertEquals("财经作者", ((TextView) page.findViewById(R.id.tv_verify_classify)).getText().toString());
        fill(page, R.id.et_manager_name, "张伟");
        fill(page, R.id.et_identify_id, "11010119880808123X");
        // A landline number with a dash is accepted as contact.
        fill(page, R.id.et_contact, "010-88886666");
        page.findViewById(R.id.btn_action).performClick();
        waitFor(activity::isFinishing);
        JsonObject sent = request(1);
        // The chosen type maps to usergroup 8 and verify_id 81.
        assertEquals(8, Json.num(sent, "usergroup_id", 0));
        assertEquals("81", Json.str(sent.getAsJsonObject("user_verified_category"), "verify_id"));
    }

    @Test
    public void anExtraReasonOverItsLimitIsCutAndSaysByHowMuch() throws Exception {
        siteLogin("zhangwei", "123456");
        View page = page(openApply(new Intent()), 0);
        EditText extra = page.findViewById(R.id.et_extra);
        StringBuilder text = new StringBuilder();
        // Words are counted with one Chinese character as one word and two letters as one word.
        // Inserting 125 characters over the 120 limit keeps 120 and reports 125 - 120 = 5 over.
        for (int i = 0; i < 125; i++) text.append('经'); // one word each, the limit is 120
        extra.getText().insert(extra.getSelectionStart(), text);
        assertEquals("内容超出5字", ShadowToast.getTextOfLatestToast());
        assertEquals(120, extra.getText().length());
        // With the field already full, "ab" counts as one word, so the field reports 1 over.
        extra.getText().insert(extra.getSelectionStart(), "ab"); // two letters make one word
        assertEquals("内容超出1字", ShadowToast.getTextOfLatestToast());
        // setText with 126 characters keeps only the first 120.
        extra.setText(text.append("尾")); // set whole, as a saved reason is: its end is cut
        assertEquals(text.substring(0, 120), extra.getText().toString());
    }

    /**
     * Depth-first walk that gathers every CommonPagerTitleView; it does not look inside a title
     * view it has already collected.
     */
    private static void collect(View view, List<CommonPagerTitleView> into) {
        if (view instanceof CommonPagerTitleView) {
            into.add((CommonPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    // ---- my request ----

    @Test
    public void aRefusedRequestOffersToApplyAgainWithItsDetails() throws Exception {
        siteLogin("wangqiang", "654321");
        // This user's seeded request was refused, so the state is 2.
        assertEquals(2, meTabState());
        VerifyDetailsActivity details = Robolectric.setupActivity(VerifyDetailsActivity.class);
        TextView company = details.findViewById(R.id.tv_organization_name);
        // The details arrive asynchronously, so the test waits until the organisation name is
        // filled before reading the other fields.
        waitFor(() -> "强盛制造有限公司".equals(company.getText().toString()));
        assertEquals("认证未通过", ((TextView) details.findViewById(R.id.tv_verify_state)).getText().toString());
        TextView action = details.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("重新申请", action.getText().toString());

        // Reapplying starts DoVerifyHomeActivity and finishes the details screen; the started
        // intent is reused to open the apply screen.
        action.performClick();
        Intent again = shadowOf(details).getNextStartedActivity();
        assertEquals(DoVerifyHomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(details.isFinishing());

        DoVerifyHomeActivity apply = openApply(again);
        ViewPager pager = apply.findViewById(R.id.vp_verify);
        // The refused request was for an organisation, so the pager opens on page 1 with its name,
        // manager name and one earlier attachment filled in.
        assertEquals(1, pager.getCurrentItem());
        View page = page(apply, 1);
        assertEquals("强盛制造有限公司", ((EditText) page.findViewById(R.id.et_organization_name)).getText().toString());
        assertEquals("王强", ((EditText) page.findViewById(R.id.et_manager_name)).getText().toString());
        assertEquals(2, ((GridView) page.findViewById(R.id.gv_attach)).getAdapter().getCount()); // one and "add"

        // Submitting unchanged sends the earlier attachment id "2" again and sets the request back
        // to pending (0).
        page.findViewById(R.id.btn_action).performClick();
        waitFor(apply::isFinishing);
        JsonObject sent = request(3);
        assertEquals(0, Json.num(sent, "verified", -1));
        assertEquals(1, sent.getAsJsonArray("attach_id").size());
        assertEquals("2", Json.str(sent.getAsJsonArray("attach_id").get(0).getAsJsonObject(), "attach_id"));
    }

    @Test
    public void aPassedVerificationCanBeCancelled() throws Exception {
        siteLogin("lina", "123456");
        VerifyDetailsActivity details = Robolectric.setupActivity(VerifyDetailsActivity.class);
        TextView action = details.findViewById(R.id.btn_action);
        waitFor(() -> "取消认证".equals(action.getText().toString()));
        assertEquals("已认证", ((TextView) details.findViewById(R.id.tv_verify_state)).getText().toString());
        // The passed request has no organisation, so that row is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.ll_organization_name).getVisibility());

        action.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // button1 is the confirm dialog's positive button; the screen finishes once the server has
        // deleted the request.
        confirm.findViewById(android.R.id.button1).performClick();
        waitFor(details::isFinishing);

        assertEquals("已取消认证", ShadowToast.getTextOfLatestToast());
        // Cancelling removes the "verifies" row, so the Me tab goes back to -1.
        assertNull(request(2));
        assertEquals(-1, meTabState());
    }

    @Test
    public void onlyAPassedVerificationCanBeCancelled() throws Exception {
        siteLogin("wangqiang", "654321");
        String[] reply = new String[1];
        // Calls the cancel API directly because the screen offers no cancel for a refused request.
        // onError stores "error" only so that the wait ends, and the JSON parse then fails the
        // test.
        com.quareto.sociax.api.SociaxApi.getInstance().cancelVerify(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                reply[0] = "error";
            }

            @Override
            public void onResponse(String response, int id) {
                reply[0] = response;
            }
        });
        waitFor(() -> reply[0] != null);
        assertEquals("只有已通过的认证可以取消", new JSONObject(reply[0]).getString("msg"));
        // The refused request is left at state 2.
        assertEquals(2, Json.num(request(3), "verified", -1));
    }
}
