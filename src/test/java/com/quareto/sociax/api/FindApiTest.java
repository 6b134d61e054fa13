/*
 * Tests the information tab's home data and notice calls against a stub server whose store each
 * test resets to the same seed. Each test logs in through Api.Oauth. That saves the returned token
 * pair as static state on HttpRequest, so every later API call in the test runs as that user.
 * setUp clears the token pair and the current user so no login carries over into the next test.
 * Results are checked both as raw JSON and after Gson maps them to InformationHomeBean. Some tests
 * edit the store directly to show that the next load sees the change.
 */
package com.quareto.sociax.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.thinksnsbase.exception.ApiException;
import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The home data and the notice, as the information tab asks the server for them. */
@RunWith(RobolectricTestRunner.class)
public class FindApiTest {

    @Before
    public void setUp() {
        // Every test here depends on the store starting from the same seed, so the reset must come
        // before any login or load.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        HttpRequest.setOauthToken(null);
        HttpRequest.setOauthTokenSecret(null);
    }

    /** Logs in the way ActivityLogin does: authorize, then keep the tokens for later calls. */
    private static void login(String account, String password) throws Exception {
        // authorize answers with a JSON string whose "data" object holds the token pair; a missing
        // key throws here and fails the test instead of letting it go on without a login.
        JSONObject data = new JSONObject(new Api.Oauth().authorize(account, password)).getJSONObject("data");
        HttpRequest.setOauthToken(data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(data.getString("oauth_token_secret"));
    }

    private static InformationHomeBean home() throws ApiException {
        // Each call asks the server again, so calling home() after a store edit returns the edited
        // data.
        return new Gson().fromJson(new Api.FindApi().getNewFindData(), InformationHomeBean.class);
    }

    private static List<String> subjects(InformationHomeBean.InformationBean.TagsBean tag) {
        List<String> out = new ArrayList<>();
        // Keeps the subjects in the order the server sent them, so comparing the joined string
        // checks the server's sort order as well as the contents.
        for (InformationDetailBean d : tag.getList()) out.add(d.getMain().getSubject());
        return out;
    }

    @Test
    public void homeDataHoldsTheSeededBannersGiftsSectionsAndTags() throws Exception {
        login("lina", "123456");
        // Banners and gifts are checked on the raw JSON; the sections are checked through the
        // mapped bean below.
        JSONObject raw = new JSONObject(new Api.FindApi().getNewFindData());
        assertEquals(3, raw.getJSONArray("banner").length());
        assertEquals("积分商城新品上架", raw.getJSONArray("banner").getJSONObject(1).getString("title"));
        assertEquals(4, raw.getJSONArray("gifts").length());
        assertEquals("蓝牙耳机", raw.getJSONArray("gifts").getJSONObject(1).getString("name"));

        InformationHomeBean home = home();
        List<String> sections = new ArrayList<>();
        // Each section becomes "name/tag count", so a single string comparison checks the order of
        // all four sections and how many tags each has.
        for (InformationHomeBean.InformationBean s : home.getInformation()) sections.add(s.getName() + "/" + s.getTags().size());
        assertEquals("[我的订阅/2, 今日资讯/2, 租赁学院/3, 好物推荐/3]", sections.toString());
        InformationHomeBean.InformationBean.TagsBean leasing = home.getInformation().get(0).getTags().get(0);
        assertEquals("融资租赁", leasing.getName());
        // newest first
        assertEquals("[租赁资产证券化的新进展, 设备租赁助力中小企业升级, 融资租赁行业上半年业务规模稳步增长]", subjects(leasing).toString());
        // Each item carries its own nested tag; its id, 1001, links it back to the tag it is
        // listed under.
        assertEquals(1001, leasing.getList().get(0).getTag().getId());
    }

    @Test
    public void itemsAreMarkedReadPerUser() throws Exception {
        login("zhangwei", "123456");
        // The first tag of the first section, the same list the tab would show on top.
        List<InformationDetailBean> items = home().getInformation().get(0).getTags().get(0).getList();
        assertEquals(1, items.get(1).getIs_read()); // item 2, read by zhangwei
        assertEquals(0, items.get(0).getIs_read());

        login("lina", "123456");
        // The same item read as lina shows 0, so the read flag belongs to the user and not to the
        // item.
        assertEquals(0, home().getInformation().get(0).getTags().get(0).getList().get(1).getIs_read());
    }

    @Test
    public void theNoticeStaysUntilReadAndCountsAsUnread() throws Exception {
        login("zhangwei", "123456");
        assertEquals("本周五下午三点召开客户经理例会，请准时参加。", home().getNotice().getContent());
        // While the notice is unseen, the unread state counts it as 1 for this user.
        assertEquals(1, new JSONObject(new Api.ContactListApi().getUnreadState()).getInt("notice"));

        new Api.ContactListApi().readNotice();
        // After readNotice, the home data leaves the notice out entirely (null) instead of
        // flagging it as read.
        assertNull(home().getNotice());
        assertEquals(0, new JSONObject(new Api.ContactListApi().getUnreadState()).getInt("notice"));

        login("lina", "123456"); // read per user
        assertNotNull(home().getNotice());
    }

    @Test
    public void aChangeOnTheServerShowsInTheNextLoad() throws Exception {
        login("lina", "123456");
        JsonObject item = new JsonObject();
        item.addProperty("id", 99);
        item.addProperty("tag_id", 2002);
        item.addProperty("subject", "新规落地首日观察");
        item.addProperty("ctime", "1765900000");
        // A new item for tag 2002; the assertion below expects it at the head of that tag's list,
        // the second tag of the second section.
        StubServer.start().store().list("informations").add(item);
        // Sets show to 0 on the section whose id is "40"; the check on index 3 shows this is the
        // fourth section.
        StubServer.start().store().find("information_sections", "id", "40").addProperty("show", 0);

        InformationHomeBean home = home();
        assertEquals("新规落地首日观察", subjects(home.getInformation().get(1).getTags().get(1)).get(0));
        assertEquals(0, home.getInformation().get(3).getShow());
    }

    @Test
    public void withoutALoginTheHomeDataIsRefused() {
        try {
            // setUp left no token, so the server refuses the call and the API turns that into an
            // ApiException carrying the server's message.
            new Api.FindApi().getNewFindData();
            fail();
        } catch (ApiException e) {
            assertEquals("not logged in", e.getMessage());
        }
    }
}
