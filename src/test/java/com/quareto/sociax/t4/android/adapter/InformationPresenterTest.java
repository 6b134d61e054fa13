/*
 * Tests InformationPresenter and the information APIs as user zhangwei, whom setUp logs in after
 * resetting the stub store. Presenter results arrive asynchronously through the listener, which
 * appends pages and failures to two lists. load records the list size, calls loadDetail, waits for
 * one new page and returns its data, so several loads in one test each read their own result.
 * listOf calls the tag-list API directly and maps its JSON to beans with Gson. Likes and tag lists
 * are checked through their callbacks.
 */
package com.quareto.sociax.t4.android.adapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.interfaces.InformationDetailsListener;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.zhongli.infomation.module.InformationCommentBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.infomation.module.InformationPageBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quareto.sociax.TestSupport.waitFor;

/** An item's detail, its neighbours and likes, and the lists by tag, as the detail and list screens ask for them. */
@RunWith(RobolectricTestRunner.class)
public class InformationPresenterTest {

    /**
     * JUnit builds a new instance for each test method, so these lists start empty in every test.
     */
    private final List<InformationPageBean> pages = new ArrayList<>();
    private final List<Object> failures = new ArrayList<>();

    /**
     * Only detail success and failure are recorded; the comment callbacks do nothing because no
     * test here triggers them.
     */
    private final InformationDetailsListener listener = new InformationDetailsListener() {
        @Override public void loadDetailSuccess(InformationPageBean bean) { pages.add(bean); }
        @Override public void loadCommentsSuccess(InformationCommentBean commentList) { }
        @Override public void deleteCommentSuccess(ModelComment comment) { }
        @Override public void sendCommentResult(ModelBackMessage backMessage, ModelComment comment) { }
        @Override public void diggComment(String ZL_str, int commentPosition) { }
        @Override public void loadDetailsFailure(Object errorMessage) { failures.add(errorMessage); }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        // Logged in before every test so that presenter and API calls carry zhangwei's token.
        login("zhangwei");
    }

    private static void login(String account) throws Exception {
        JSONObject data = new JSONObject(new Api.Oauth().authorize(account, "123456")).getJSONObject("data");
        HttpRequest.setOauthToken(data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(data.getString("oauth_token_secret"));
    }

    private InformationDetailBean load(InformationPresenter presenter, int id) throws Exception {
        int before = pages.size();
        presenter.loadDetail(id);
        // Waits for the count to rise, then checks it rose by exactly one, which would catch a
        // result delivered twice.
        waitFor(() -> pages.size() > before);
        assertEquals(before + 1, pages.size());
        return pages.get(before).getData();
    }

    private static List<InformationDetailBean> listOf(int tid, int page) throws Exception {
        // Page numbers start at 1 and the page size is 10.
        return new Gson().fromJson(Quareto.getInstance().getInformationApi().getInformationByTag(tid, page, 10),
                new TypeToken<List<InformationDetailBean>>() {}.getType());
    }

    @Test
    public void anItemOpensWithItsContentTagAndNeighbours() throws Exception {
        InformationPresenter presenter = new InformationPresenter(null, 28, listener);
        InformationDetailBean item = load(presenter, 28);
        assertEquals(1, pages.get(0).getStatus());
        assertEquals("租赁保证金的作用", item.getMain().getSubject());
        assertEquals("<p>租赁保证金的作用：课程正文。</p>", item.getContent());
        assertEquals("入门课程", item.getTag().getName());
        // last_id points to the newer neighbour in the same tag and next_id to the older one. For
        // 28, last_id is 0 and next_id is 27. Loading 27 then gives last_id 28 and next_id 26.
        assertEquals(0, item.getLast_id()); // the newest of its tag
        assertEquals(27, item.getNext_id());

        InformationDetailBean next = load(presenter, item.getNext_id());
        assertEquals("融资租赁常见问题解答", next.getMain().getSubject());
        assertEquals(28, next.getLast_id());
        assertEquals(26, next.getNext_id());
        // Item 11 has no older neighbour, so its next_id is 0.
        assertEquals(0, load(presenter, 11).getNext_id()); // the oldest
    }

    @Test
    public void readingMarksTheItemReadForThatUserOnly() throws Exception {
        // The first item of page 1 for tag 3001 is item 28, the newest, as the list test below
        // confirms.
        assertEquals(0, listOf(3001, 1).get(0).getIs_read());
        load(new InformationPresenter(null, 28, listener), 28);
        assertEquals(1, listOf(3001, 1).get(0).getIs_read());
        login("lina");
        // After switching to lina the same item reads 0 again, so opening a detail marks it read
        // only for the user who opened it.
        assertEquals(0, listOf(3001, 1).get(0).getIs_read());
    }

    @Test
    public void anUnknownItemAnswersMinusOneAndNoServerAFailure() throws Exception {
        InformationPresenter presenter = new InformationPresenter(null, 999, listener);
        presenter.loadDetail(999);
        waitFor(() -> !pages.isEmpty());
        // An unknown id still comes back through loadDetailSuccess, with status -1 and no data,
        // not through the failure callback.
        assertEquals(-1, pages.get(0).getStatus());
        assertNull(pages.get(0).getData());

        // With the server stopped, the next load fails on the network and reaches
        // loadDetailsFailure with the network-error text. The finally block starts the server
        // again for the tests that follow.
        StubServer.start().stop();
        try {
            presenter.loadDetail(28);
            waitFor(() -> !failures.isEmpty());
            assertEquals("网络错误", failures.get(0));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void nothingIsReportedAfterDestroy() throws Exception {
        InformationPresenter presenter = new InformationPresenter(null, 28, listener);
        presenter.loadDetail(28);
        // destroy comes before the result can arrive. The real sleep lets the background call
        // finish, and idling the looper runs anything it posted back; the listener still sees
        // nothing.
        presenter.destroy();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(pages.isEmpty());
    }

    @Test
    public void aLikeRaisesTheCountOnceOnTheServer() throws Exception {
        List<Object> results = new ArrayList<>();
        DataRequestCallback.ApiCallback callback = new DataRequestCallback.ApiCallback() {
            @Override public void onSuccess(Object data) { results.add("ok:" + data); }
            @Override public void onError(Object data) { results.add("error:" + data); }
        };
        // digg takes the item id as a string and answers through the callback with the server's
        // message.
        new Api.ApiInformationDigg().digg("28", callback);
        waitFor(() -> results.size() == 1);
        assertEquals("ok:点赞成功", results.get(0));
        InformationDetailBean item = load(new InformationPresenter(null, 28, listener), 28);
        assertEquals(1, item.getDigg_count());
        assertEquals(1, item.getIs_digg());

        // A second like by the same user is refused, and the count stays at 1.
        new Api.ApiInformationDigg().digg("28", callback);
        waitFor(() -> results.size() == 2);
        assertEquals("error:您已经赞过了", results.get(1));
        assertEquals(1, listOf(3001, 1).get(0).getDigg_count());
    }

    @Test
    public void listsPageByTagAndTagsFollowTheirSection() throws Exception {
        // Tag 3001 holds 13 items: 10 on page 1, 3 on page 2 ending with the oldest, and page 3 is
        // empty.
        List<InformationDetailBean> first = listOf(3001, 1), second = listOf(3001, 2);
        assertEquals(10, first.size());
        assertEquals("租赁保证金的作用", first.get(0).getMain().getSubject());
        assertEquals(3, second.size());
        assertEquals("什么是融资租赁", second.get(2).getMain().getSubject());
        assertEquals(0, listOf(3001, 3).size());

        List<Object> results = new ArrayList<>();
        // Asks for the tags of section id 30; the result comes back through the callback as an
        // Object.
        Quareto.getInstance().getInformationApi().getInformationTags(30, 0, new DataRequestCallback.ApiCallback() {
            @Override public void onSuccess(Object data) { results.add(data); }
            @Override public void onError(Object data) { results.add(data); }
        });
        waitFor(() -> !results.isEmpty());
        @SuppressWarnings("unchecked")
        ArrayList<TagBean> tags = (ArrayList<TagBean>) results.get(0);
        assertEquals(3, tags.size());
        assertEquals("入门课程", tags.get(0).getName());
        assertEquals(3001, tags.get(0).getId());
    }
}
