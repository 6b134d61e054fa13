package com.quareto.sociax.http;

import android.graphics.Bitmap;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.exception.HostNotFindException;

import org.apache.http.client.methods.HttpPost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** PostRequest's site gate and BitmapRequest's answers, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server is kept because the bitmap test saves a file into its store.
        server = StubServer.start();
        server.store().reset();
        Quareto.setCurrentUser(null);
    }

    @Test
    public void postRequestIsBuiltOnlyForTheConfiguredSite() {
        PostRequest site = new PostRequest();
        site.url = "http://127.0.0.1:18765/api.php?mod=Event&act=uploadImage";
        site.addParam("id", 3);
        HttpPost post = (HttpPost) site.buildRequest();
        assertEquals(site.url, post.getURI().toString());
        assertNotNull(post.getEntity());

        PostRequest other = new PostRequest();
        other.url = "http://example.com/api.php?mod=Event&act=uploadImage";
        // The refusal depends on the host alone: this request has no parameters and still gets
        // null.
        assertNull(other.buildRequest());
    }

    @Test
    public void bitmapRequestDecodesAPictureAndReportsAMissingOneWithTheAppsMessage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 PNG encoded in memory; checking that the width is 4 proves the bytes were decoded,
        // not just that some object came back.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // saveFile returns the URL at which the stub server serves these bytes.
        String url = server.store().saveFile("ad.png", png.toByteArray());
        Bitmap bitmap = new BitmapRequest(url).fetchBitmap();
        assertEquals(4, bitmap.getWidth());

        try {
            new BitmapRequest("http://127.0.0.1:18765/files/no_such.png").fetchBitmap();
            fail("a missing picture must throw");
        } catch (HostNotFindException e) {
            assertEquals("找不到服务器", e.getMessage());
        }
    }
}
