// Stand-in for multi_image_selector (not served): only what this app calls.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A picker that lists the device's images (MediaStore, newest first) in a grid. In single mode a
 * tap returns that image; in multi mode taps toggle up to max_select_count images (starting from
 * default_list) and "完成" returns them. The chosen paths come back as EXTRA_RESULT (RESULT_OK).
 * Every caller turns the camera tile off, so there is none. Needs READ_EXTERNAL_STORAGE
 * (READ_MEDIA_IMAGES from Android 13), asked for at run time when missing.
 */
public class MultiImageSelectorActivity extends Activity {
    /**
     * This key is never read here. In the library it defaults to true and puts a camera tile in
     * the first grid cell.
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    private static final String EXTRA_SELECT_COUNT = "max_select_count";

    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private boolean multi;
    private int max;
    private TextView done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multi = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) != MODE_SINGLE;
        max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> preset = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (preset != null && multi) chosen.addAll(preset);
        float d = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xff333333);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = barText("返回", d);
        back.setOnClickListener(v -> finish());
        TextView title = barText("图片", d);
        title.setGravity(Gravity.CENTER);
        done = barText("", d);
        done.setOnClickListener(v -> finishWith(chosen));
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * d)));

        // One flat grid of all images. The library also lets the user switch between image folders
        // and preview images, which this stub leaves out.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new BaseAdapter() {
            public int getCount() {
                return images.size();
            }

            public Object getItem(int position) {
                return images.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout f = (FrameLayout) convertView;
                if (f == null) {
                    f = new FrameLayout(MultiImageSelectorActivity.this);
                    f.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                    ImageView iv = new ImageView(MultiImageSelectorActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    f.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView mark = new TextView(MultiImageSelectorActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0x8800aa00);
                    mark.setPadding((int) (6 * d), 0, (int) (6 * d), 0);
                    f.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                String path = images.get(position);
                Glide.with(MultiImageSelectorActivity.this).load(new File(path)).centerCrop().into((ImageView) f.getChildAt(0));
                TextView mark = (TextView) f.getChildAt(1);
                int at = chosen.indexOf(path);
                mark.setVisibility(multi && at >= 0 ? View.VISIBLE : View.GONE);
                // The badge shows the pick order (first pick shows 1), where the library marks a
                // picked image with a check indicator instead.
                mark.setText(String.valueOf(at + 1));
                return f;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadImages();
        }
    }

    private TextView barText(String text, float d) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        t.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
        return t;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadImages();
    }

    private void loadImages() {
        images.clear();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) images.add(path);
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    private void pick(String path) {
        if (!multi) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (chosen.remove(path)) {
            adapter.notifyDataSetChanged();
        } else if (chosen.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            chosen.add(path);
            adapter.notifyDataSetChanged();
        }
        updateDone();
    }

    private void updateDone() {
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setText("完成(" + chosen.size() + "/" + max + ")");
        done.setEnabled(!chosen.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }
}
