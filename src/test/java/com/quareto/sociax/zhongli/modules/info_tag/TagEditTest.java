/*
 * Exercises the tag editors under Robolectric on a fixed tall screen, so the tag chips are laid
 * out and clickable. Each test resets the stub server's store and logs a user in through the real
 * oauth and my-info calls. It then builds an editor activity, clicks chips by their visible text
 * and saves. Results are checked three ways: the ids the server stored on the user, the tag lists
 * on the current ModelUser, and the number of TagChangedEvents this instance receives through
 * EventBus while registered between setUp and tearDown.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.bean.BaseJson;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.bean.OauthBean;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.quareto.sociax.zhongli.modules.tag.RecommendTagActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Editing the signed-in user's tags as the Me tab opens the editors: industry, interest, all three. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TagEditTest {
    private StubServer server;
    /**
     * Incremented by onTagChanged; a successful save is expected to raise it by exactly one.
     */
    private int tagEvents;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.store().reset();
        Quareto.setCurrentUser(null);
        // Registering here and unregistering in tearDown ties the event count to this test;
        // without the unregister, earlier test instances would stay subscribed.
        EventBus.getDefault().register(this);
        login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTagChanged(TagChangedEvent event) {
        tagEvents++;
    }

    @Test
    public void newIndustrySelectionIsSavedForTheUser() {
        InfoTagActivity a = Robolectric.buildActivity(InfoTagActivity.class,
                new Intent().putExtra("type", "industry_tag")).setup().get();
        assertTrue(text(a, "融资租赁").isSelected());
        // Clicking an already selected tag deselects it, and clicking a category title such as 实业
        // moves the pager so that category's tags become findable.
        click(text(a, "银行"));              // picked before: now dropped
        click(text(a, "保险"));
        click(text(a, "实业"));              // the category list moves the pager
        click(text(a, "医疗"));
        click(text(a, "保存"));
        // Saving is asynchronous; waiting for isFinishing ensures the reply has been handled
        // before state is checked.
        waitFor(a::isFinishing);

        // serverIds keeps the stored order while ids sorts, so the client's lists match whatever
        // order it keeps them in.
        assertEquals("[201,205,207]", serverIds("industry_tag"));
        assertEquals("[201,205,207]", ids(Quareto.getCurrentUser().getTagList("industry_tag")));
        assertEquals(1, tagEvents);
        // The saved tags come back as a serializable list under data, with RESULT_OK.
        List<TagBean> result = (List<TagBean>) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("[201,205,207]", ids(result));
    }

    @Test
    public void interestPickPastTheLimitIsRefusedAndNotSaved() {
        InfoTagAllActivity a = Robolectric.buildActivity(InfoTagAllActivity.class,
                new Intent().putExtra("type", "interest_tag")).setup().get();
        click(text(a, "旅行"));
        click(text(a, "阅读"));
        click(text(a, "摄影"));
        // One interest is already stored and two more are picked, which makes three; the third
        // pick is refused with a toast and left unselected, and nothing reaches the server before
        // 保存.
        assertEquals("兴趣标签最多只能选择3个", ShadowToast.getTextOfLatestToast());
        assertFalse(text(a, "摄影").isSelected());
        assertEquals("[301]", serverIds("interest_tag"));

        click(text(a, "保存"));
        waitFor(a::isFinishing);
        // Saving stores the existing tag plus the two accepted picks.
        assertEquals("[301,302,305]", serverIds("interest_tag"));
    }

    @Test
    public void jobTagIsASingleChoiceWithoutTheStaffTag() {
        InfoTagActivity a = Robolectric.buildActivity(InfoTagActivity.class,
                new Intent().putExtra("type", "job_tag")).setup().get();
        // Picking 工程师 clears the previously selected 客户经理, so the job editor keeps a single
        // choice; 内部员工 is never shown here.
        click(text(a, "工程师"));
        assertFalse(text(a, "客户经理").isSelected());
        assertNull(find(a.getWindow().getDecorView(), "内部员工"));
        click(text(a, "保存"));
        waitFor(a::isFinishing);
        assertEquals("[103]", serverIds("job_tag"));
    }

    @Test
    public void removingTheLastIndustryTagIsRefused() throws Exception {
        // This user has only 204 stored; deselecting it and saving must hit the minimum of one.
        login("wangqiang", "654321");   // one industry tag: 制造业
        InfoTagAllActivity a = Robolectric.buildActivity(InfoTagAllActivity.class,
                new Intent().putExtra("type", "industry_tag")).setup().get();
        click(text(a, "制造业"));
        click(text(a, "保存"));
        assertEquals("行业标签最少需要选择1个", ShadowToast.getTextOfLatestToast());
        // The editor stays open and the server keeps 204.
        assertFalse(a.isFinishing());
        assertEquals("[204]", serverIds("industry_tag"));
    }

    @Test
    public void editModeSavesAllThreeWithoutRegistering() {
        // Comparing the user count before and after shows the flow updates the current account
        // rather than registering a new one.
        int users = server.store().list("users").size();
        RecommendTagActivity a = Robolectric.buildActivity(RecommendTagActivity.class).setup().get();
        // The editor opens with the user's stored tags preselected across all three kinds.
        for (String picked : new String[]{"客户经理", "融资租赁", "银行", "理财"}) {
            assertTrue(picked, text(a, picked).isSelected());
        }
        click(text(a, "工程师"));
        click(text(a, "保险"));
        click(text(a, "下一步"));
        waitFor(a::isFinishing);

        assertEquals("[103]", serverIds("job_tag"));
        assertEquals("[201,202,205]", serverIds("industry_tag"));
        // Interest was not touched, so it keeps its stored 301.
        assertEquals("[301]", serverIds("interest_tag"));
        assertEquals(users, server.store().list("users").size());
        assertEquals(1, Quareto.getCurrentUser().getUid());
        assertEquals("[103]", ids(Quareto.getCurrentUser().getTagList("job_tag")));
        assertEquals(1, tagEvents);
        // No follow-up screen is started after saving in edit mode.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aCategoryWithoutTagsGetsAnEmptyPageAndTheOthersStillShow() {
        // Prepends a category with id 9000 and no child array to both the industry and interest
        // groups, so the editors must cope with a category holding no tags.
        for (String type : new String[]{"industry_tag", "interest_tag"}) {   // a first category with no child list
            JsonObject group = server.store().find("tag_groups", "type", type), empty = new JsonObject();
            empty.addProperty("id", 9000);
            empty.addProperty("title", "其他");
            JsonArray child = new JsonArray();
            child.add(empty);
            child.addAll(group.getAsJsonArray("child"));
            group.add("child", child);
        }
        InfoTagActivity a = Robolectric.buildActivity(InfoTagActivity.class,
                new Intent().putExtra("type", "industry_tag")).setup().get();
        click(text(a, "金融"));
        // Reads the first tag of the page the pager shows, through the activity's fragments and
        // mVpTags fields; after 金融 it must be 融资租赁, still selected.
        TagBean first = a.fragments.get(a.mVpTags.getCurrentItem()).tagList.get(0);
        assertEquals("融资租赁", first.getTitle());
        assertTrue(first.isSelected());
        click(text(a, "实业"));
        assertEquals("互联网", a.fragments.get(a.mVpTags.getCurrentItem()).tagList.get(0).getTitle());

        InfoTagAllActivity all = Robolectric.buildActivity(InfoTagAllActivity.class,
                new Intent().putExtra("type", "interest_tag")).setup().get();
        assertTrue(text(all, "理财").isSelected());
        assertTrue(text(all, "阅读").isShown());
    }

    /** Signs in the way ActivityLogin does. */
    private static void login(String account, String password) throws Exception {
        BaseJson<OauthBean> reply = new Gson().fromJson(new Api.Oauth().authorize(account, password),
                new TypeToken<BaseJson<OauthBean>>() {}.getType());
        // Tokens from the oauth reply are set both on HttpRequest and on DataRequestCallback's
        // static fields; the profile from getMyInfo then becomes the current user, carrying the
        // same tokens.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = reply.getData().getOauth_token());
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = reply.getData().getOauth_token_secret());
        ModelUser user = new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo()));
        user.setToken(reply.getData().getOauth_token());
        user.setSecretToken(reply.getData().getOauth_token_secret());
        Quareto.setCurrentUser(user);
    }

    private String serverIds(String type) {
        // Reads the tags stored on the server for the current user's uid, in stored order, adding
        // a comma before every id after the first.
        JsonObject user = server.store().user(Quareto.getCurrentUser().getUid());
        StringBuilder s = new StringBuilder("[");
        user.getAsJsonObject("tags").getAsJsonArray(type).forEach(t ->
                s.append(s.length() > 1 ? "," : "").append(t.getAsJsonObject().get("id").getAsInt()));
        return s.append("]").toString();
    }

    private static String ids(List<TagBean> tags) {
        StringBuilder s = new StringBuilder("[");
        // Sorted numerically so the comparison does not depend on the order the client keeps tags
        // in.
        tags.stream().map(TagBean::getId).sorted().forEach(id -> s.append(s.length() > 1 ? "," : "").append(id));
        return s.append("]").toString();
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper after each click runs posted UI work, such as a pager move or a
        // toast, before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The visible text view showing the text, once it shows. */
    private static TextView text(Activity a, String text) {
        // Waits until the text is shown, since tags load asynchronously; the assert turns a
        // timeout into a failure naming the missing text.
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        TextView found = find(a.getWindow().getDecorView(), text);
        assertTrue("no " + text, found != null);
        return found;
    }

    private static TextView find(View v, String text) {
        // Depth-first search that matches only views currently shown, so hidden pages and chips
        // are skipped; the TextView's content must equal the text exactly.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        try {
            // Polls up to 200 times at 20 ms, about four seconds, running queued main-thread work
            // between checks; on timeout it returns quietly and leaves the caller's assertions to
            // fail.
            for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
