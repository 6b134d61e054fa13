/*
 * Holds two full-size children, a ListView of rendered pages and a TextView of file details, and
 * after displayFile() exactly one of them is visible. show() only forwards to the listener, which
 * must call displayFile back; nothing here closes the renderer on detach, so release() must be
 * called when the view is done. Pages are drawn lazily as the list binds rows, so the whole
 * document is never rendered at once.
 */
package com.quareto.sociax.zhongli.modules.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import chailease.news.R;

/**
 * Shows a document inside the app: a PDF page by page (the platform's PdfRenderer); any other
 * document (Word, Excel, PowerPoint) as its name, size and type, since nothing on the device can
 * draw those here. The screen hands over the file when show() asks its listener for it.
 */
public class FilePreview extends FrameLayout {

    /** Asked by show() for the file: it calls preview.displayFile(file, type). */
    public interface OnGetFilePathListener {
        void onGetFilePath(FilePreview preview);
    }

    private OnGetFilePathListener listener;
    private final ListView pages;
    private final TextView info;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public FilePreview(Context context) {
        this(context, null);
    }

    public FilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new ListView(context);
        // Fixed ids let the framework save and restore the children's state, such as the list's
        // scroll position.
        pages.setId(R.id.file_preview_pages);
        // An 8dp gap between pages in pixels: on a 3.0-density screen that is 24 pixels.
        pages.setDividerHeight((int) (8 * getResources().getDisplayMetrics().density));
        pages.setBackgroundColor(Color.LTGRAY);
        // Both children start hidden, so the view is blank until displayFile runs.
        pages.setVisibility(GONE);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        info = new TextView(context);
        info.setId(R.id.file_preview_info);
        info.setGravity(Gravity.CENTER);
        info.setVisibility(GONE);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Without a listener, show() does nothing and the view stays blank.
        if (listener != null) {
            listener.onGetFilePath(this);
        }
    }

    /** Shows the file: a PDF's pages, else the file's description. */
    public void displayFile(File file, String type) {
        // Releasing first keeps a second file from leaving the first renderer and its file open.
        release();
        // Compared without case, so PDF and pdf both render; a null type goes to the info view.
        if ("pdf".equalsIgnoreCase(type)) {
            try {
                // Held in the field until the renderer exists, so if the PdfRenderer constructor
                // throws, release() in the catch still closes it.
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                descriptor = null; // the renderer owns it now and closes it
                // A fresh adapter makes the list ask again for every row with the new page count.
                pages.setAdapter(new PageAdapter());
                pages.setVisibility(VISIBLE);
                info.setVisibility(GONE);
                return;
            } catch (IOException | RuntimeException | LinkageError e) {
                // Not a readable PDF, or no PDF engine on this device.
                release();
                // The failure note replaces the unsupported note; the name, size and type are
                // shown the same way.
                showInfo(file, type, getContext().getString(R.string.file_preview_failed));
                return;
            }
        }
        // Every type other than pdf, including null, ends here.
        showInfo(file, type, getContext().getString(R.string.file_preview_unsupported));
    }

    private void showInfo(File file, String type, String note) {
        pages.setVisibility(GONE);
        info.setVisibility(VISIBLE);
        // Example: report.docx of 1536 bytes with type docx shows the name, then about 1.5 kB (the
        // exact wording comes from formatFileSize) and DOCX, a blank line, then the note; a
        // missing file reports 0 bytes.
        info.setText(file.getName() + "\n" + Formatter.formatFileSize(getContext(), file.length())
                + "  " + (type == null ? "" : type.toUpperCase()) + "\n\n" + note);
    }

    /** The number of pages of the shown PDF; 0 when none is shown. */
    public int getPageCount() {
        // PageAdapter takes its row count from here.
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** Closes the shown PDF. */
    public void release() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        // descriptor is non-null only when the PdfRenderer constructor failed, so this closes a
        // file that no renderer ever took over.
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            descriptor = null;
        }
        // Detaching the adapter stops the list from asking a closed renderer for pages.
        pages.setAdapter(null);
    }

    /** One page a row, drawn the width of the list; a label under it. */
    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions; rows are drawn from the page index, not from a
            // stored object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused with its two children, so getView relies on the image being
            // child 0 and the label child 1.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                // AbsListView.LayoutParams, because the ListView is the row's parent.
                row.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageView image = new ImageView(getContext());
                // Keeps the page's aspect ratio when the image is scaled to the row width.
                image.setAdjustViewBounds(true);
                image.setBackgroundColor(Color.WHITE);
                row.addView(image);
                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                row.addView(label);
            }
            ImageView image = (ImageView) row.getChildAt(0);
            TextView label = (TextView) row.getChildAt(1);
            // Formatted with position + 1 and the page count, so position 0 of 12 pages passes 1
            // and 12.
            label.setText(getContext().getString(R.string.file_preview_page, position + 1, getCount()));
            if (renderer != null) {
                // PdfRenderer allows one open page at a time, so each page is closed right after
                // rendering, before the next row opens another.
                PdfRenderer.Page page = renderer.openPage(position);
                // Before layout the list's width reads 0, so the screen width stands in.
                int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
                // Integer math keeping the page's aspect ratio, guarded against zero: a 612 by 792
                // page drawn 1080 wide gets 1080 * 792 / 612 = 1397 pixels.
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                // A new ARGB_8888 bitmap, four bytes a pixel, for every bound row: 1080 by 1397
                // takes about 6 MB.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Filled white first, because render() draws only the page's content and
                // transparent parts would otherwise show through.
                bitmap.eraseColor(Color.WHITE);
                // A null clip and transform stretch the whole page to fill the bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                image.setImageBitmap(bitmap);
            }
            return row;
        }
    }
}
