/*
 * Checks the file preview screen for PDFs, office documents, unknown types and archives, with
 * Robolectric shadows replacing PdfRenderer and its Page. The renderer shadow parses just enough
 * of the file to reject input without the PDF header and to count its pages. The page shadow gives
 * every page a fixed 200 by 100 size and renders nothing. Each test writes a file into the app
 * cache, opens the activity with path, type and size extras, and reads the views. The first test
 * also pulls the renderer out of the preview to check that onDestroy closes it.
 */
package com.quareto.sociax.zhongli.modules.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The platform's PDF engine (pdfium) doesn't run on the JVM: PdfRenderer is stood in by shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FileDisplayTest.ShadowPdfRenderer.class, FileDisplayTest.ShadowPage.class})
public class FileDisplayTest {

    /** Counts a PDF's page objects; draws nothing. */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * Robolectric injects the PdfRenderer this shadow belongs to; openPage passes it on to
         * every Page it constructs.
         */
        @RealObject
        PdfRenderer real;
        /**
         * Number of page objects found when the renderer was built; getPageCount reports it
         * unchanged.
         */
        int pages;
        /**
         * Set only by close(), so a test can see that the preview released its renderer.
         */
        boolean closed;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // The buffer is sized from the descriptor's stat size, and readFully fills it exactly,
            // failing if fewer bytes are available.
            byte[] all = new byte[(int) input.getStatSize()];
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                new DataInputStream(in).readFully(all);
            }
            // ISO-8859-1 maps each byte to one char, so any content decodes without error and char
            // positions equal byte positions.
            String text = new String(all, "ISO-8859-1");
            // Input without the header makes the constructor throw IOException, which the preview
            // has to catch and turn into its cannot-open text.
            if (!text.startsWith("%PDF-")) {
                throw new IOException("not a PDF");
            }
            // The pattern matches /Type/Page only where no s follows, so page dictionaries are
            // counted but the /Type/Pages tree node is not. The -1 limit keeps trailing empty
            // pieces, so the count is the number of pieces minus one. In the PDF constant, one
            // match gives two pieces, so pages is 1.
            pages = text.split("/Type/Page(?!s)", -1).length - 1;
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // Page's constructor isn't accessible, so it is called reflectively; ShadowPage
            // intercepts it, so no native page is opened.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real),
                    ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
            // Only records the call; nothing else is released.
            closed = true;
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Fixed width and height that match the constant's MediaBox of 200 by 100.
            return 200;
        }

        @Implementation
        protected int getHeight() {
            return 100;
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }

    // A minimal one-page PDF with a catalog, a pages tree with Count 1 and a single page; only the
    // header and the /Type/Page entry matter to the shadow.
    static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    // Writes the text as UTF-8 into the app's cache directory, replacing any file of that name;
    // the byte length then becomes the size extra.
    private static File file(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** Opens the screen the way a chat file message does. */
    private static FileDisplayActivity open(File f) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.quareto.sociax.zhongli.modules.preview.FileDisplayActivity");
        intent.putExtra("path", f.getPath());
        // The type is everything after the last dot, with case kept: plan.DOCX gives DOCX and
        // notes.xyz1 gives xyz1. A path without a dot would give the whole path, since lastIndexOf
        // returns -1.
        intent.putExtra("type", f.getPath().substring(f.getPath().lastIndexOf('.') + 1));
        // The size is sent as a decimal string of the byte count; the five characters 12345 give
        // "5".
        intent.putExtra("size", String.valueOf(f.length()));
        return Robolectric.buildActivity(FileDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void aPdfOpensInThePreview() throws Exception {
        FileDisplayActivity screen = open(file("report.pdf", PDF));
        FilePreview preview = screen.findViewById(R.id.file_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.file_preview_pages).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.file_preview_info).getVisibility());
        ListView pages = preview.findViewById(R.id.file_preview_pages);
        // The constant holds one page object, so the page list has exactly one row.
        assertEquals(1, pages.getAdapter().getCount());
        View page = pages.getAdapter().getView(0, null, pages);
        // A page row built by the adapter has two children; the row's toString serves as the
        // failure message.
        assertTrue(page.toString(), ((android.view.ViewGroup) page).getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.file_unknown).getVisibility());
        // The title shows the file name taken from the path.
        assertEquals("report.pdf", ((TextView) screen.getCustomTitle().getCenter()).getText().toString());

        // The renderer sits in the preview's private field, so it is read by reflection and mapped
        // to its shadow to reach the closed flag.
        ShadowPdfRenderer renderer = org.robolectric.shadow.api.Shadow.extract(
                ReflectionHelpers.getField(preview, "renderer"));
        // Destroying the screen must close the renderer the preview opened.
        screen.onDestroy();
        assertTrue(renderer.closed);
    }

    @Test
    public void aBrokenPdfShowsThatItCantBeOpened() throws Exception {
        FileDisplayActivity screen = open(file("broken.pdf", "<html>"));
        FilePreview preview = screen.findViewById(R.id.file_preview);
        String info = ((TextView) preview.findViewById(R.id.file_preview_info)).getText().toString();
        // The shadow's IOException for this non-PDF content ends as info text with the cannot-open
        // message and zero pages.
        assertTrue(info, info.endsWith("文件无法打开"));
        assertEquals(0, preview.getPageCount());
    }

    @Test
    public void anOfficeFileShowsItsInfoInThePreview() throws Exception {
        // An upper-case office extension still routes to the preview, whose info text begins with
        // the file name followed by a newline.
        FileDisplayActivity screen = open(file("plan.DOCX", "not really a document"));
        FilePreview preview = screen.findViewById(R.id.file_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        String info = ((TextView) preview.findViewById(R.id.file_preview_info)).getText().toString();
        assertTrue(info, info.startsWith("plan.DOCX\n"));
    }

    @Test
    public void anUnknownFileShowsItsNameAndSizeAndOffersAnotherApp() throws Exception {
        File f = file("notes.xyz1", "12345");
        FileDisplayActivity screen = open(f);
        // An unrecognised extension swaps the preview for the unknown-file panel, which shows the
        // name and the size extra.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.file_unknown).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.file_preview).getVisibility());
        assertEquals("notes.xyz1", ((TextView) screen.findViewById(R.id.file_name)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.file_size)).getText().toString());

        screen.findViewById(R.id.open_file).performClick();
        // With an unknown type, the open button only toasts and starts no activity.
        assertEquals("未知的文件类型", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAPathAnUnknownTypeShowsAnEmptyNameAndOpensNothing() {
        // Without a path extra, no file is read: the title keeps its default text and the name
        // stays empty.
        Intent intent = new Intent().putExtra("type", "xyz1").putExtra("size", "0");
        FileDisplayActivity screen = Robolectric.buildActivity(FileDisplayActivity.class, intent).setup().get();
        assertEquals("文件预览", ((TextView) screen.getCustomTitle().getCenter()).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.file_name)).getText().toString());
        screen.findViewById(R.id.open_file).performClick();
        assertEquals("未知的文件类型", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZipIsHandedToAnotherApp() throws Exception {
        FileDisplayActivity screen = open(file("pack.zip", "PK"));
        screen.findViewById(R.id.open_file).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        // A zip isn't previewed; the open button hands it off with ACTION_VIEW and the zip MIME
        // type.
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("application/zip", sent.getType());
    }
}
