/*
 * Full-screen picture viewer built in code rather than from a layout: a black FrameLayout holding
 * a CustomViewPager. The pager's adapter makes one ImageView per photo and loads it with Glide. A
 * single touch on the pager finishes the activity. The Save button takes the pager's current item,
 * fetches its full bitmap on a background thread, writes it through ImageSaver into SAVE_DIR, and
 * reports the folder or a failure on the UI thread.
 */
package com.quareto.sociax.t4.android.img;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.quareto.sociax.t4.android.image.ImageSaver;
import com.quareto.sociax.t4.model.ModelPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * Shows pictures ("photolist", ModelPhoto) full screen, one a page, from "index"; a tap closes
 * it. Unless "needSave" is false, a Save button saves the shown picture (ImageSaver).
 */
public class ActivityViewPager extends FragmentActivity {

    /**
     * Relative folder handed to ImageSaver, which puts it under shared storage or the app's own.
     */
    static final String SAVE_DIR = "quareto/saved";
    private List<ModelPhoto> photos;
    private CustomViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ModelPhoto is read as a Parcelable list; a missing extra gives null, replaced below by
        // an empty list.
        photos = getIntent().getParcelableArrayListExtra("photolist");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new CustomViewPager(this, null);
        // Gives the pager an id so the framework can save and restore its state, such as the
        // current page.
        pager.setId(R.id.viewpager);
        pager.setOnSingleTouchListener(this::finish);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its own ImageView, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The application context ties the load to the app's lifecycle, not this
                // activity's.
                Glide.with(getApplicationContext()).load(urlOf(photos.get(position))).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Drops a page once it scrolls beyond the pager's kept range.
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // "needSave" defaults to true. There's no button for an empty list, since saveCurrent
        // would have no current photo.
        if (getIntent().getBooleanExtra("needSave", true) && !photos.isEmpty()) {
            TextView save = new TextView(this);
            save.setId(R.id.image_save);
            save.setText(R.string.image_save);
            save.setTextColor(Color.WHITE);
            // 12 dp in pixels: at density 2.0 the padding is 24 px.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            save.setPadding(pad, pad, pad, pad);
            save.setOnClickListener(v -> saveCurrent());
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        setContentView(root);
        // "index" defaults to 0; ViewPager clamps out-of-range values to the first or last page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    static String urlOf(ModelPhoto photo) {
        // The original URL when it exists, otherwise the middle one.
        return photo.getOriUrl() != null ? photo.getOriUrl() : photo.getMiddleUrl();
    }

    /** Loads the shown picture at its full size off the main thread and saves it. */
    private void saveCurrent() {
        // The URL is read on the UI thread before the thread starts, so swiping during the save
        // doesn't change which picture is saved.
        final String url = urlOf(photos.get(pager.getCurrentItem()));
        new Thread(() -> {
            File saved = null;
            try {
                // get() blocks until the download finishes, which is why this runs on its own
                // thread. SIZE_ORIGINAL asks for the full-size bitmap, not one scaled to the view.
                Bitmap bitmap = Glide.with(getApplicationContext()).load(url).asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                saved = ImageSaver.saveBitmap(getApplicationContext(), bitmap,
                        "img_" + System.currentTimeMillis(), SAVE_DIR);
            } catch (Exception e) {
                // Any failure leaves saved null, which shows the failure toast.
                e.printStackTrace();
            }
            // Final copy so the UI-thread lambda can capture the result.
            final File file = saved;
            // Success names the parent folder, where the file was written.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), file != null
                    ? getString(R.string.image_saved, file.getParent())
                    : getString(R.string.image_save_failed), Toast.LENGTH_SHORT).show());
        }, "image-save").start();
    }
}
