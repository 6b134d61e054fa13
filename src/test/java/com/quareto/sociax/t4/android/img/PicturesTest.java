/*
 * Robolectric tests for picking pictures from albums, viewing and saving them, deleting them from
 * a selection, and sending picks from a chat. A fake MediaStore provider serves the static gallery
 * rows, and setUp fills it with four small files in the cache directory: three in bucket "1" and
 * one in bucket "2". The pick helper drives the albums screen, then the picture grid it starts for
 * a result, then hands the grid's result back to the albums screen. Tests then check the albums
 * result and the static ImageSelection.selectedPaths list, which every screen shares and setUp
 * clears.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.chat.FragmentChatDetail;
import com.quareto.tschat.ChatTestSupport;
import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.t4.model.EventBusModel;
import com.quareto.sociax.t4.model.ModelPhoto;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /** The gallery: rows of (path, bucket id, bucket name, title). */
    static final List<Object[]> gallery = new ArrayList<>();

    /**
     * Answers every query with all gallery rows in insertion order. It ignores the uri,
     * projection, selection and sort order, so any filtering or grouping by bucket is done by the
     * screens. Its write methods change nothing.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Column order must match the order of values in each gallery row, because addRow
            // copies values by position.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.TITLE});
            for (Object[] row : gallery) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Collects every EventBusModel posted while this instance is registered. Only the test that
     * deletes given pictures checks it.
     */
    private final List<EventBusModel> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusModel event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Resets the stub server's data so changes made by one test, such as chat messages, don't
        // leak into the next.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        // The selection list is static and outlives each activity and test, so it must be emptied
        // before every test.
        ImageSelection.selectedPaths.clear();
        gallery.clear();
        gallery.add(new Object[]{picture("a.png"), "1", "Camera", "a"});
        gallery.add(new Object[]{picture("b.png"), "1", "Camera", "b"});
        gallery.add(new Object[]{picture("c.png"), "1", "Camera", "c"});
        // As the only row in bucket "2", this picture makes the album count 2 and is the single
        // picture of album 1.
        gallery.add(new Object[]{picture("d.png"), "2", "Screenshots", "d"});
        // Registers the fake provider under the "media" authority, which MediaStore URIs use, so
        // the screens' image queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // Must be paired with the unregister in tearDown, or the bus keeps delivering events to
        // finished test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        com.tencent.imsdk.TIMManager.getInstance().logout(null); // the chat test's IM polling must not reach the next test
    }

    /**
     * Writes only the eight-byte PNG signature, with no image data. That is enough for the file to
     * exist under a real path, but not for it to decode. Returns the absolute path, which goes
     * into the DATA column.
     */
    private static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        return f.getAbsolutePath();
    }

    /**
     * setup() takes the activity through create, start and resume, so its album grid is filled
     * before the test reads it.
     */
    private static MultilPicActivity openAlbums(int from) {
        return Robolectric.buildActivity(MultilPicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultilPicActivity.class).putExtra("FROM", from))
                .setup().get();
    }

    /** Opens album `bucket` from the albums screen, ticks `picks` and taps Done. */
    private static void pick(MultilPicActivity albums, int bucket, int... picks) {
        GridView buckets = albums.findViewById(R.id.gridview);
        // Passes the album index as both the position and the id of the click.
        buckets.performItemClick(null, bucket, bucket);
        // Takes the activity that the albums screen started for a result, and checks that it is
        // the grid for the album that was tapped.
        ShadowActivity.IntentForResult open = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(bucket, open.intent.getIntExtra("position", -1));
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
        GridView pictures = grid.findViewById(R.id.gridview);
        // Each click ticks or unticks the picture at that position within the album, so a position
        // listed twice cancels out.
        for (int p : picks) pictures.performItemClick(null, p, p);
        // In some modes the grid finishes by itself after a tap. Done is pressed only while the
        // grid is still open, because pressing it after it has finished would set a second result.
        if (!grid.isFinishing()) grid.findViewById(R.id.tvSubmit).performClick();
        // Stands in for the system returning the result: the grid's result code and intent are fed
        // to the albums screen's onActivityResult.
        shadowOf(albums).receiveResult(open.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    @Test
    public void pickingTwoPicturesOfAnAlbumReturnsBoth() {
        // Album 0 holds a, b and c, so ticking positions 0 and 2 picks a and c in that order. The
        // result extra and the shared selection must both be exactly [a, c].
        MultilPicActivity albums = openAlbums(212);
        GridView buckets = albums.findViewById(R.id.gridview);
        assertEquals(2, buckets.getAdapter().getCount());
        pick(albums, 0, 0, 2);

        List<String> want = Arrays.asList((String) gallery.get(0)[0], (String) gallery.get(2)[0]);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(want, shadowOf(albums).getResultIntent().getStringArrayListExtra("img_list"));
        assertEquals(want, ImageSelection.selectedPaths);
    }

    @Test
    public void backKeepsTheEarlierSelectionAndAddsThisVisitsPicks() {
        // Picture d comes from album 1 and is selected before the screen opens. After b is picked
        // from album 0 and Back is pressed, the list must be [d, b]: the earlier entry first, then
        // the new one appended.
        String earlier = (String) gallery.get(3)[0];
        ImageSelection.selectedPaths.add(earlier);
        MultilPicActivity albums = openAlbums(0);
        pick(albums, 0, 1);
        albums.findViewById(R.id.imgBack).performClick();

        assertTrue(albums.isFinishing());
        assertEquals(Arrays.asList(earlier, (String) gallery.get(1)[0]), ImageSelection.selectedPaths);
    }

    @Test
    public void aSinglePictureRequestReturnsTheTappedPictureAsTheData() {
        // With FROM 300, the albums screen stays open after the grid returns, and its own Submit
        // button answers. The tapped picture, d (the only one in album 1), comes back as the file
        // URI in the intent's data, and nothing is added to the shared selection.
        MultilPicActivity albums = openAlbums(300);
        pick(albums, 1, 0);
        assertEquals(false, albums.isFinishing());
        albums.findViewById(R.id.tvSubmit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        assertEquals(Uri.fromFile(new File((String) gallery.get(3)[0])), shadowOf(albums).getResultIntent().getData());
        assertTrue(ImageSelection.selectedPaths.isEmpty());
    }

    @Test
    public void unTickingAPickedPictureTakesItOutOfTheSelection() {
        // Picture a is already selected, so ticking it again unticks it. Both the returned list
        // and the shared selection end up empty.
        String a = (String) gallery.get(0)[0];
        ImageSelection.selectedPaths.add(a);
        MultilPicActivity albums = openAlbums(212);
        pick(albums, 0, 0);

        assertEquals(new ArrayList<String>(), shadowOf(albums).getResultIntent().getStringArrayListExtra("img_list"));
        assertTrue(ImageSelection.selectedPaths.isEmpty());
    }

    private static ModelPhoto photo(String url) {
        ModelPhoto p = new ModelPhoto();
        p.setOriUrl(url);
        return p;
    }

    /**
     * Extras are copied first, then the photo list is added. A "photolist" key in the extras would
     * therefore be replaced by the list built from urls.
     */
    private static ActivityViewPager openViewer(Intent extras, String... urls) {
        ArrayList<ModelPhoto> list = new ArrayList<>();
        for (String u : urls) list.add(photo(u));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewPager.class)
                .putExtras(extras).putParcelableArrayListExtra("photolist", list);
        return Robolectric.buildActivity(ActivityViewPager.class, intent).setup().get();
    }

    @Test
    public void theViewerPagesFromTheIndexAndSavesTheShownPicture() throws Exception {
        // A real 8x6 PNG written with ImageIO, unlike the signature-only files from picture(), so
        // the viewer can decode and save it.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "real.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // "index" 1 opens the viewer on the second photo, the local file, so Save acts on the
        // picture that can be loaded.
        ActivityViewPager viewer = openViewer(new Intent().putExtra("index", 1),
                "http://127.0.0.1:1/none.png", png.getAbsolutePath());
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        viewer.findViewById(R.id.image_save).performClick();
        // Saving finishes asynchronously; the test polls until a toast appears, then checks its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "quareto/saved");
        assertEquals(viewer.getString(R.string.image_saved, dir.getPath()), ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        // Exactly one non-empty file must land in the save directory for the one picture that was
        // saved.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aPictureThatCantBeLoadedIsNotSavedAndNeedSaveFalseHidesSave() throws Exception {
        // The path does not exist, so the load fails. Save must then toast the failure message
        // instead of writing anything.
        ActivityViewPager viewer = openViewer(new Intent(), "/no/such/picture.png");
        viewer.findViewById(R.id.image_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(viewer.getString(R.string.image_save_failed), ShadowToast.getTextOfLatestToast());

        ActivityViewPager noSave = openViewer(new Intent().putExtra("needSave", false), "/a.png");
        // With needSave false, the Save view is not in the hierarchy at all, so the lookup returns
        // null rather than a hidden view.
        assertEquals(null, noSave.findViewById(R.id.image_save));
    }

    /**
     * Polls up to 250 times, sleeping 20 ms each time (about 5 s in total). Each round runs the
     * main looper so that callbacks posted from other threads are delivered. It returns quietly on
     * timeout, so the assertion that follows reports the failure.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void deletingOnePictureOfTheSelectionLeavesTheOther() {
        ImageSelection.selectedPaths.addAll(Arrays.asList("/p/one.png", "/p/two.png"));
        // With no "data" extra, the screen pages through the shared selection. ID 0 opens it on
        // the first entry.
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("ID", 0)).setup().get();
        photos.findViewById(R.id.photo_bt_del).performClick();
        // Runs posted main-thread work before the selection and the pager are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("/p/two.png"), ImageSelection.selectedPaths);
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        photos.findViewById(R.id.photo_bt_del).performClick();
        assertTrue(ImageSelection.selectedPaths.isEmpty());
        // Deleting the last remaining picture empties the selection and closes the screen.
        assertTrue(photos.isFinishing());
    }

    @Test
    public void deletingOneOfTheGivenPicturesTellsTheCallerAndLeavesTheOther() {
        // With a "data" list, deletes act on that list, not on the shared selection, which must
        // keep its single entry.
        ArrayList<String> data = new ArrayList<>(Arrays.asList("http://x/1.png", "http://x/2.png"));
        ImageSelection.selectedPaths.add("/p/kept.png");
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class,
                new Intent().putExtra("ID", 1).putStringArrayListExtra("data", data)).setup().get();
        photos.findViewById(R.id.photo_bt_del).performClick();

        // Deleting page ID 1 removes the second URL and posts exactly one event carrying that URL.
        // The registered onEvent collects it.
        assertEquals(1, events.size());
        assertEquals("http://x/2.png", events.get(0).getData());
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(Arrays.asList("/p/kept.png"), ImageSelection.selectedPaths);
    }

    @Test
    public void theChatsPictureEntryPicksSeveralThroughTheAlbums() throws Exception {
        // Logs into the chat service and opens the one-to-one conversation with "3". The test
        // waits for the message fragment and for its one existing message, so the later count
        // starts from 1.
        ChatTestSupport.login("lina", "123456");
        ActivityChat chat = Robolectric.buildActivity(ActivityChat.class, new Intent(Quareto.getContext(), ActivityChat.class)
                .putExtra("identify", "3").putExtra("type", TIMConversationType.C2C)).setup().get();
        ChatTestSupport.waitFor(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list) != null);
        FragmentChatDetail list = (FragmentChatDetail) chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_list);
        ChatTestSupport.waitFor(() -> list.getMessages().size() == 1);
        // This earlier pick must not be sent. Only pictures chosen in this visit count.
        ImageSelection.selectedPaths.add((String) gallery.get(3)[0]); // an earlier pick elsewhere

        chat.findViewById(R.id.tv_chat_picture).performClick();
        ShadowActivity.IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MultilPicActivity.class.getName(), open.intent.getComponent().getClassName());
        MultilPicActivity albums = Robolectric.buildActivity(MultilPicActivity.class, open.intent).setup().get();
        // Picks a and b from album 0. The albums result is then fed back to the chat as its
        // onActivityResult.
        pick(albums, 0, 0, 1);
        shadowOf(chat).receiveResult(open.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());

        // One existing message plus one per picked picture gives 3. Had the earlier pick d been
        // sent too, the count would be 4.
        assertEquals(3, list.getMessages().size());
    }
}
