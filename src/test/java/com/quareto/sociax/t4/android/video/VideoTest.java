/*
 * Robolectric tests cover the video screens and the upload against the stub server: what
 * ActivityIjkPlayer's OK button returns, when the player shows that button,
 * MediaRecorderActivity's record and permission flow, and VideoUploadTask including an expired
 * login. setUp resets the store and clears the current user and both halves of the OAuth token,
 * kept in HttpRequest and DataRequestCallback, so a login from one test cannot authorise the next.
 * video() creates files of an exact size so that size thresholds can be hit precisely.
 */
package com.quareto.sociax.t4.android.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.JsonObject;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.upload.VideoUploadTask;
import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import chailease.news.R;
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
public class VideoTest {

    private Store store;

    @Before
    public void setUp() {
        store = StubServer.start().store();
        store.reset();
        Quareto.setCurrentUser(null);
        // The assignment clears the static field and hands the same null to the setter in one
        // step.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = null);
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = null);
    }

    private static File video(String name, long size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its exact size without writing any content.
            out.setLength(size);
        }
        return f;
    }

    private static View okButton(Activity a) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its content description; null is returned when it is absent or
        // not visible, so tests can assert that no button is shown.
        a.getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() || found.get(0).getVisibility() != View.VISIBLE ? null : found.get(0);
    }

    private static ActivityIjkPlayer play(Intent extras) {
        return Robolectric.buildActivity(ActivityIjkPlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityIjkPlayer.class).putExtras(extras)).setup().get();
    }

    @Test
    public void okReturnsASmallVideoAsItIs() throws Exception {
        // 1024 bytes stays under the threshold. The default of true in the isCompress check means
        // the player has to set false explicitly.
        File small = video("small.mp4", 1024);
        ActivityIjkPlayer player = play(new Intent().putExtra("url", small.getPath()).putExtra("show_ok_btn", true));
        okButton(player).performClick();
        waitFor(player::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(small.getPath(), shadowOf(player).getResultIntent().getStringExtra("url"));
        assertFalse(shadowOf(player).getResultIntent().getBooleanExtra("isCompress", true));
    }

    @Test
    public void okCompressesAVideoOverTwoMegabytes() throws Exception {
        // 2 * 1024 * 1024 + 1 = 2097153 bytes, one byte over two megabytes. The default of false
        // means true must really be set.
        File big = video("big.mp4", 2 * 1024 * 1024 + 1);
        ActivityIjkPlayer player = play(new Intent().putExtra("url", big.getPath()).putExtra("show_ok_btn", true));
        okButton(player).performClick();
        waitFor(player::isFinishing);

        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("isCompress", false));
        assertNotNull(shadowOf(player).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void aStreamPlaysThroughTheCacheAndWithoutOkOrUrlThereIsNoButton() throws Exception {
        String url = "http://127.0.0.1:18765/none.mp4";
        HttpProxyCacheServer proxy = Quareto.getProxy();
        // The proxy hands this URL back unchanged, as the assertion checks, and the player is then
        // opened with it.
        assertEquals(url, proxy.getProxyUrl(url));
        ActivityIjkPlayer chat = play(new Intent().putExtra("url", url).putExtra("isPost", false));
        assertNull(okButton(chat));

        // Without a URL the player shows a read-error toast and no OK button, even though the
        // button was asked for.
        ActivityIjkPlayer none = play(new Intent().putExtra("show_ok_btn", true));
        assertEquals("视频读取错误", ShadowToast.getTextOfLatestToast());
        assertNull(okButton(none));
    }

    @Test
    public void theRecorderReturnsTheRecordedVideo() throws Exception {
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class,
                new Intent().putExtra("type", "EventDetail")).setup().get();
        // Permissions are granted after setup but before the first click. The first click starts
        // recording, and the second stops it and returns a .mp4 path under the app's cache path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        recorder.findViewById(R.id.record_button).performClick();
        assertFalse(recorder.isFinishing());
        recorder.findViewById(R.id.record_button).performClick();

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("video_path");
        assertTrue(path, path.startsWith(Quareto.getCachePath()) && path.endsWith(".mp4"));
    }

    @Test
    public void withoutCameraPermissionTheRecorderAsksAndARefusalClosesIt() throws Exception {
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class).setup().get();
        recorder.findViewById(R.id.record_button).performClick();
        assertNotNull(shadowOf(recorder).getLastRequestedPermission());
        // Empty permission and result arrays count as a refusal, so the recorder closes with a
        // failure toast and no result intent.
        recorder.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertTrue(recorder.isFinishing());
        assertEquals(recorder.getString(R.string.video_record_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recorder).getResultIntent());
    }

    /**
     * Builds the Video/upload URL with from=android, attaches the given picture paths, and runs
     * the task on the video and the cover, which may be null. The done flag is needed because the
     * reply string itself may be null.
     */
    private static String upload(File video, File cover, String... pictures) throws Exception {
        Uri.Builder url = Api.createUrlBuilder("Video", "upload");
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "android");
        VideoUploadTask task = new VideoUploadTask(RuntimeEnvironment.getApplication(), url, params);
        task.setImages(false, Arrays.asList(pictures));
        final String[] result = {null};
        final boolean[] done = {false};
        task.setUploadCallback(r -> {
            result[0] = r;
            done[0] = true;
        });
        task.execute(video, cover);
        waitFor(() -> done[0]);
        assertTrue(done[0]);
        return result[0];
    }

    @Test
    public void aVideoIsUploadedWithItsCoverAndPictures() throws Exception {
        siteLogin("zhangwei", "123456");
        File picture = video("p.jpg", 300);
        String result = upload(video("clip.mp4", 40000), video("cover.jpg", 100), picture.getPath());

        // The saved video has a non-empty image_url, and its pics field holds one '|'-separated
        // entry. The uploading flag is cleared afterwards, and the local picture file is not
        // deleted.
        assertEquals(1, new JSONObject(result).getInt("status"));
        assertEquals("上传成功", new JSONObject(result).getString("msg"));
        JsonObject saved = store.list("videos").get(0).getAsJsonObject();
        assertFalse(saved.get("image_url").getAsString().isEmpty());
        assertEquals(1, saved.get("pics").getAsString().split("\\|").length);
        assertFalse(VideoUploadTask.isUploadingFlag);
        assertTrue(picture.exists());
    }

    @Test
    public void anExpiredLoginLogsOutAndOpensLogin() throws Exception {
        siteLogin("zhangwei", "123456");
        File f = video("notes.txt", 10);
        // Opens a screen in the foreground, then replaces the token with one the server rejects.
        Activity screen = Robolectric.buildActivity(com.quareto.sociax.zhongli.modules.preview.FileDisplayActivity.class,
                new Intent().putExtra("path", f.getPath()).putExtra("type", "txt").putExtra("size", "10")).setup().get();
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = "expired");
        String result = upload(video("clip.mp4", 1000), null);

        // A 403 reply logs the user out and clears the token. Idling the main looper runs the
        // posted toast and the start of the login screen, which finishes the current screen.
        assertEquals(403, new JSONObject(result).getInt("status"));
        assertNull(Quareto.getCurrentUser());
        assertNull(HttpRequest.getToken());
        ShadowLooper.idleMainLooper();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
