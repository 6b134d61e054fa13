/*
 * Drives the search screen under Robolectric against an in-process stub server. Each test resets
 * the server's store, may seed extra groups and messages, logs in and opens SearchActivity with
 * the all-search flag, then types a key and presses Enter. Results arrive asynchronously, so tests
 * poll with waitFor until the expected rows appear. Rows are read by forcing a measure and layout
 * of the recycler, then classified by the child views they carry. Tests that swap the server's
 * search handler for a wrapper restore the real one in a finally block.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.zhongli.infomation.view.HomeSearchActivity;
import com.quareto.sociax.zhongli.modules.im_search.multiple.MultipleSearchRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import chailease.news.R;
import stubserver.Handler;
import stubserver.StubServer;

import static com.quareto.sociax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen the home tab's search box opens: information, contacts and chat history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Key matched against seeded group names, message texts and stored information items; the
     * highlight assertions compare the coloured span to exactly this string.
     */
    private static final String KEY = "租赁";

    @Before
    public void setUp() {
        // Resetting the store first keeps data seeded by one test out of the next, and clearing
        // the current user makes openSearch log in afresh.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    /** Five more groups of lina's whose names hold the key, and a message with it in five of her conversations. */
    private static void seedHits() {
        StubServer s = StubServer.start();
        // Adds four groups, ids @TGS#9001 to @TGS#9004, whose names contain the key; each is owned
        // by uid 1 with uid 2 as a normal member.
        for (int i = 1; i <= 4; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("group_id", "@TGS#900" + i);
            g.addProperty("name", "租赁" + i + "组");
            g.addProperty("face_url", "");
            g.addProperty("type", "Private");
            g.addProperty("owner", "1");
            JsonArray members = new JsonArray();
            for (String uid : new String[]{"1", "2"}) {
                JsonObject m = new JsonObject();
                m.addProperty("user", uid);
                m.addProperty("role", uid.equals("1") ? "Owner" : "Normal");
                members.add(m);
            }
            g.add("members", members);
            s.store().list("im_groups").add(g);
        }
        // Two of these messages share the C2C conversation from uid 1 to 2, so the seeded messages
        // fall into five distinct conversations and that one conversation reports two hits.
        message("C2C", "1", "2", "融资租赁的方案发你了");
        message("C2C", "1", "2", "租赁期是三年");
        message("C2C", "3", "2", "租赁合同看过了吗");
        message("Group", "1", "@TGS#1001", "本群讨论租赁业务");
        message("Group", "1", "@TGS#1002", "租赁产品的设计稿");
        message("Group", "1", "@TGS#9001", "租赁一组开会");
    }

    private static void message(String type, String from, String to, String text) {
        StubServer s = StubServer.start();
        JsonObject m = new JsonObject();
        // The id comes from the store's counter for im_messages, and the time is a fixed base plus
        // that id, so each later message gets a strictly later timestamp.
        m.addProperty("id", s.store().nextId("im_messages", "id"));
        m.addProperty("type", type);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("time", 1765800000L + m.get("id").getAsInt());
        JsonObject elem = new JsonObject();
        // The text is wrapped as a single Text element inside the elems array.
        elem.addProperty("type", "Text");
        elem.addProperty("text", text);
        JsonArray elems = new JsonArray();
        elems.add(elem);
        m.add("elems", elems);
        s.store().list("im_messages").add(m);
    }

    /** Logs lina in and opens search as the home tab's search box does, once her contacts are in. */
    private static SearchActivity openSearch() throws Exception {
        ActivityHomeTest.loginIntent();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("isAllSearch", true)).setup().get();
        // Returns only after getContacts is non-empty, so every test starts from a screen whose
        // contacts have been fetched.
        waitFor(() -> !search.getContacts().isEmpty());
        return search;
    }

    private static void search(SearchActivity search, String key) {
        // Setting the text is followed by an ENTER key-up event, which is how every test here
        // triggers a search.
        search.searchEditText.setText(key);
        search.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The result rows, all laid out. */
    private static List<View> rows(android.app.Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // The recycler is measured at a fixed 720px width and unbounded height, so it lays out
        // every adapter item as a child; getChildCount then covers all rows, not just a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String kind(View row) {
        // Order matters: the empty footer is known by its id and info rows by a source view, while
        // contact and chat rows differ only in whether im_record is visible.
        if (row.getId() == R.id.empty_item) return "empty";
        if (row.findViewById(R.id.source) != null) return "info";
        return row.findViewById(R.id.im_record).getVisibility() == View.VISIBLE ? "chat" : "contact";
    }

    private static List<String> kinds(android.app.Activity activity) {
        List<String> out = new ArrayList<>();
        for (View row : rows(activity)) out.add(kind(row));
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The seeded items whose title, abstract or text holds the key. */
    private static int seededItemsWith(String key) {
        // Counts hits straight from the store by joining subject, abstract and content, giving the
        // expected length of the full info list without going through the app.
        int n = 0;
        for (JsonElement e : StubServer.start().store().list("informations")) {
            JsonObject o = e.getAsJsonObject();
            if ((o.get("subject").getAsString() + o.get("abstract").getAsString() + o.get("content").getAsString()).contains(key)) n++;
        }
        return n;
    }

    @Test
    public void aKeywordShowsAtMostFourOfEachKindWithTheKeyHighlighted() throws Exception {
        seedHits();
        SearchActivity search = openSearch();
        search(search, KEY);
        // Each kind is capped at four rows, in the fixed order info, contact, chat; the seeded
        // data gives every kind more than four hits.
        List<String> four = Arrays.asList("info", "info", "info", "info", "contact", "contact", "contact", "contact",
                "chat", "chat", "chat", "chat");
        waitFor(() -> kinds(search).equals(four));
        assertEquals(four, kinds(search));

        List<View> rows = rows(search);
        // The first row of each kind carries its section header in more_type.
        assertEquals("资讯", text(rows.get(0), R.id.more_type));
        assertEquals("联系人", text(rows.get(4), R.id.more_type));
        assertEquals("聊天记录", text(rows.get(8), R.id.more_type));
        for (View row : rows) {
            String kind = kind(row);
            // Chat rows carry the key in im_record and the other kinds in name. A chat row whose
            // record lacks the key shows a hit count such as 2条相关聊天记录 instead, and is skipped.
            TextView shown = (TextView) row.findViewById(kind.equals("chat") ? R.id.im_record : R.id.name);
            if (kind.equals("chat") && !shown.getText().toString().contains(KEY)) continue; // a count of hits
            assertEquals(KEY, highlighted(shown.getText()));
        }
    }

    /** The text the first colour span covers. */
    private static String highlighted(CharSequence text) {
        // Fails unless the text is Spanned with at least one ForegroundColorSpan. It returns the
        // text under the first span; for 融资租赁的方案, a span over positions 2 to 4 gives 租赁.
        assertTrue(text.toString(), text instanceof Spanned);
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertTrue(text.toString(), spans.length > 0);
        return spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void moreListsAllHitsOfOneKind() throws Exception {
        seedHits();
        SearchActivity search = openSearch();
        search(search, KEY);
        // Waiting until the last chat row sits at index 11 means all twelve capped rows are bound
        // before any 更多 link is clicked.
        waitFor(() -> kinds(search).lastIndexOf("chat") == 11);
        List<View> rows = rows(search);

        rows.get(0).findViewById(R.id.ll_more).performClick();
        // A section's ll_more link starts MultipleSearchRecordActivity, whose type extra selects
        // the kind it lists; the test builds that activity from the captured intent.
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(MultipleSearchRecordActivity.TYPE_INFO, info.getIntExtra("type", 0));
        MultipleSearchRecordActivity more = Robolectric.buildActivity(MultipleSearchRecordActivity.class, info).setup().get();
        List<String> kinds = kinds(more);
        int hits = seededItemsWith(KEY);
        assertTrue(String.valueOf(hits), hits > 4);
        // The full info list has one row per stored hit, so the last info index plus one must
        // equal the count from seededItemsWith; its header states that total and the key.
        assertEquals(hits, kinds.lastIndexOf("info") + 1);
        assertEquals(String.format("共%d条与“%s”相关的结果", hits, KEY), text(rows(more).get(0), R.id.more_type));

        rows.get(4).findViewById(R.id.ll_more).performClick();
        Intent contacts = shadowOf(search).getNextStartedActivity();
        assertEquals(102, contacts.getIntExtra("type", 0));
        more = Robolectric.buildActivity(MultipleSearchRecordActivity.class, contacts).setup().get();
        // Unlike the capped search screen, the full lists end with an empty footer row.
        assertEquals(Arrays.asList("contact", "contact", "contact", "contact", "contact", "empty"), kinds(more));

        rows.get(8).findViewById(R.id.ll_more).performClick();
        Intent chats = shadowOf(search).getNextStartedActivity();
        assertEquals(MultipleSearchRecordActivity.TYPE_CHAT, chats.getIntExtra("type", 0));
        more = Robolectric.buildActivity(MultipleSearchRecordActivity.class, chats).setup().get();
        assertEquals(Arrays.asList("chat", "chat", "chat", "chat", "chat", "empty"), kinds(more));

        // The chat row reading 2条相关聊天记录 is the conversation holding two seeded messages; tapping
        // it lists just those two messages, with the key highlighted in the first.
        View twoHits = null;   // zhangwei's chat with lina holds the key twice: its row lists both
        for (View row : rows.subList(8, 12)) {
            if (text(row, R.id.im_record).equals("2条相关聊天记录")) twoHits = row;
        }
        twoHits.performClick();
        more = Robolectric.buildActivity(MultipleSearchRecordActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        List<View> messages = rows(more);
        assertEquals(Arrays.asList("chat", "chat", "empty"), kinds(more));
        assertEquals(KEY, highlighted(((TextView) messages.get(0).findViewById(R.id.im_record)).getText()));
    }

    @Test
    public void tappingAResultOpensIt() throws Exception {
        SearchActivity search = openSearch();
        search(search, "沙龙");     // one message of lina's chat with zhangwei, nothing else
        // A key found in a single message gives one chat row, followed by the empty footer
        // carrying the no-more-results text.
        waitFor(() -> kinds(search).equals(Arrays.asList("chat", "empty")));
        List<View> rows = rows(search);
        assertEquals("没有更多搜索结果", text(rows.get(1), R.id.empty_item));
        rows.get(0).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        // The typed key reaches the chat screen as the search_key extra.
        assertEquals("沙龙", chat.getStringExtra("search_key"));

        search(search, "设计小组");  // one contact: the group's chat
        waitFor(() -> kinds(search).equals(Arrays.asList("contact")));
        rows(search).get(0).performClick();
        chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        // A group contact opens the chat with the group id as identify.
        assertEquals("@TGS#1002", chat.getStringExtra("identify"));

        search(search, "证券化");    // one item: its detail
        waitFor(() -> kinds(search).equals(Arrays.asList("info")));
        rows(search).get(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Info rows open InformationDetailsActivity with the item's numeric id as the id extra.
        assertEquals(3, detail.getIntExtra("id", 0));
    }

    @Test
    public void anItemWithoutATagShowsItsTimeAlone() throws Exception {
        StubServer server = StubServer.start();
        Handler real = server.handler("Information", "search");
        // Wraps the real handler: the stub builds its normal reply, then tag is removed from every
        // item in data, so only the client's handling of a missing tag is tested.
        server.register("Information", "search", r -> {
            JsonObject reply = (JsonObject) real.handle(r);
            for (JsonElement item : reply.getAsJsonArray("data")) item.getAsJsonObject().remove("tag");
            return reply;
        });
        try {
            SearchActivity search = openSearch();
            search(search, "证券化");
            waitFor(() -> kinds(search).equals(Arrays.asList("info")));
            String source = text(rows(search).get(0), R.id.source);
            // The source line must still show text, the time, and carry no · separator joining a
            // tag to it.
            assertTrue(source, !source.isEmpty() && !source.contains("·"));
        } finally {
            // Restoring in finally keeps the shared stub server answering normally for later
            // tests, even after a failed assertion.
            server.register("Information", "search", real);
        }
    }

    @Test
    public void anEmptyKeywordSendsNoRequestAndNoHitShowsTheEmptyState() throws Exception {
        StubServer server = StubServer.start();
        Handler real = server.handler("Information", "search");
        AtomicInteger requests = new AtomicInteger();
        // Counting wrapper: every search request that reaches the server bumps requests before the
        // real handler answers.
        server.register("Information", "search", r -> {
            requests.incrementAndGet();
            return real.handle(r);
        });
        try {
            SearchActivity search = openSearch();
            search(search, "");
            // Sleeping and then draining the main looper gives any request an empty key might have
            // sent time to land before zero is asserted.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertEquals(0, requests.get());
            assertTrue(rows(search).isEmpty());

            search(search, "没有这个词");
            EmptyLayout empty = (EmptyLayout) search.findViewById(R.id.empty_layout);
            // Polls until exactly one request was made and the empty layout reports error type 3;
            // the result list stays empty.
            waitFor(() -> requests.get() == 1 && empty.getErrorType() == 3);
            assertEquals(1, requests.get());
            assertEquals(3, empty.getErrorType());
            assertTrue(rows(search).isEmpty());
        } finally {
            server.register("Information", "search", real);
        }
    }

    @Test
    public void homeSearchStartsWithItsSearchBarOnTop() {
        HomeSearchActivity shell = Robolectric.setupActivity(HomeSearchActivity.class);
        View bar = shell.findViewById(R.id.ll_search_top);
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
        // The ll_search_top bar must be the first child of the content root, placing it above the
        // rest of the layout.
        assertEquals(bar, root.getChildAt(0));
    }
}
