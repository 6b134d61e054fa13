/*
 * Lets the user write an event's detail text and attach either up to nine images or one recorded
 * video, then hands an EventDetailBean back to the caller through setResult. onCreate builds the
 * views, binds listeners and preloads text passed in under "detail_bean". The media buttons launch
 * the camera, the multi-image picker (request 156) or the recorder (request 1241), and their
 * results update the static ImageSelection.selectedPaths or videoPath and switch contentMode. The
 * title's save button dispatches on contentMode: plain text returns at once, images are compressed
 * on a worker thread and then uploaded from the main thread, and a video is uploaded with its
 * thumbnail. Each successful path returns the uploaded ids; finish clears the shared selection.
 */
package com.quareto.sociax.t4.android.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.img.ImageSelection;
import com.quareto.sociax.t4.android.img.PhotoActivity;
import com.quareto.sociax.t4.android.image.ImageSaver;
import com.quareto.sociax.t4.android.popup.PopupListDialog;
import com.quareto.sociax.t4.android.temp.CameraHelper;
import com.quareto.sociax.t4.android.video.ActivityIjkPlayer;
import com.quareto.sociax.t4.android.video.MediaRecorderActivity;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.ListFaceView;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.utils.FormFile;
import com.quareto.sociax.unit.Compress;
import com.quareto.sociax.unit.SociaxUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 描述:活动详情创建页
 */
public class EventDetailCreateActivity extends QuaretoAbscractActivity implements View.OnClickListener, View.OnLongClickListener {
    //widgets
    private EditText detailEdit;
    private ImageView cameraIv, faceIv;
    private LinearLayout cameraLl, albumLl, videoLl, bottomLayout;
    private RelativeLayout mediaRl;
    private FrameLayout videoPreFl;
    private GridView previewGrid;
    private ListFaceView faceView;
    private ImageView videoPreIv;
    /**
     * Static, so it is shared across instances of this screen. null, the literal "null" and "" all
     * count as "no video", and finish resets it to "".
     */
    private static String videoPath;
    /**
     * Created in initDetailData only when still null; it takes photos, and onActivityResult reads
     * the saved path back through getPhotoPath.
     */
    protected CameraHelper cameraHelper;
    private SmallDialog progressDialog;
    /**
     * Built only at save time from the edit text plus the uploaded picture ids or video id, then
     * put into the result Intent.
     */
    private EventDetailBean detailBean;
    protected GridImageAdapter photoAdapter;
    /**
     * Written as a side effect of extractVideoThumb; uploadVideo sends it as the first form part,
     * or sends null there when it is null.
     */
    private File videoThumbFile;
    /**
     * Copied from the picker's "select_original" flag and reset to false after a camera photo.
     */
    protected boolean selectOriginal = false;
    private HorizontalScrollView imageScroll;
    /**
     * Selects the save path. Images and video can't be mixed: onClick refuses camera and album
     * while in 1001, and refuses video while in 1002. refreshView drops back to 1000 when the
     * image list becomes empty.
     */
    private int contentMode = 1000; //纯文本 1000， 视频 1001， 图片 1002

    @Override
    protected CustomTitle createTitle() {
        // Sets a title with a back icon and a "保存" (save) text button before delegating to the
        // base implementation.
        customTitle = new LeftAndRightTitle(this, R.drawable.img_back, "保存");
        return super.createTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because bindListeners and initDetailData dereference the view
        // fields. initDetailData also creates photoAdapter, which onResume uses.
        initViews();
        this.bindListeners();
        this.initDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SociaxUIUtils.showSoftKeyborad(this, detailEdit);
        mediaRl.setVisibility(View.GONE);
        // Skipped in video mode. Otherwise the grid is redrawn from the shared list after
        // returning from the picker, camera or PhotoActivity, and refreshView resets the mode to
        // text if no images remain.
        if (contentMode != 1001) {
            photoAdapter.refresh();
        }
    }

    @Override
    public void finish() {
        Log.v("testChannel", "/finish/");
        // The selection list is static, so it is cleared here so that the next time this screen
        // opens it starts empty.
        ImageSelection.selectedPaths.clear();
        videoPath = "";
        detailEdit.clearFocus();
        UnitSociax.hideSoftKeyboard(this, detailEdit);
        super.finish();
    }

    @Override
    public String getTitleText() {
        return "活动详情";
    }

    @Override
    public View.OnClickListener getRightClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text blocks saving in every mode, even when media is attached.
                if (detailEdit.getText().toString().equals("") || detailEdit.getText().toString() == null) {
                    Toast.makeText(EventDetailCreateActivity.this, "请输入活动详情", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog stays up while the chosen path runs. The upload callbacks dismiss
                    // it on success or error.
                    progressDialog.show();
                    switch (contentMode) {
                        case 1000:
                            AppLogger.log("upLoad");

                            submitText();
                            break;
                        case 1001:
                            AppLogger.log("upLoadVideo");

                            uploadVideo();
                            break;
                        case 1002:
                            AppLogger.log("upLoadPics");

                            uploadPics();
                            break;
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnitSociax.hideSoftKeyboard(EventDetailCreateActivity.this, detailEdit);
        mediaRl.setVisibility(View.GONE);
        faceView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_camera_iv:
                UnitSociax.hideSoftKeyboard(view.getContext(), detailEdit);
                // The 100 ms delay gives the keyboard time to start hiding before the media panel
                // appears in its place. The face branch below does the same for the emoticon
                // panel.
                cameraIv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mediaRl.setVisibility(View.VISIBLE);
                        faceView.setVisibility(View.GONE);
                    }
                }, 100);
                break;
            case R.id.event_face_iv:
                UnitSociax.hideSoftKeyboard(view.getContext(), detailEdit);
                cameraIv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaRl.setVisibility(View.GONE);
                        faceView.setVisibility(View.VISIBLE);
                    }
                }, 100);
                break;
            case R.id.event_camera_ll:
                // 选择拍照
                if (contentMode == 1001) {
                    Toast.makeText(this, "不能同时上传图片和视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                cameraHelper.takePhoto();
                break;
            case R.id.event_video_ll:
                // 选择摄像
                if (contentMode == 1002) {
                    Toast.makeText(this, "不能同时上传图片和视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no video yet this records one directly. Otherwise it opens the delete /
                // re-record / cancel menu.
                if (videoPath == null || videoPath.equals("null") || videoPath.equals("")) {
                    startRecord();
                } else {
                    showMediaMenu(detailEdit);
                }
                break;
            case R.id.event_album_ll:
                if (contentMode == 1001) {
                    Toast.makeText(this, "不能同时上传图片和视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 选择多图
                pickImages();
                break;
            case R.id.fl_video_pre:
                // 预览视频
                Intent intent = new Intent(this, ActivityIjkPlayer.class);
                intent.putExtra("url", videoPath);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.fl_video_pre:
                // A long press on the preview offers the same delete / re-record menu, but only
                // when a video exists.
                if (videoPath != null && !videoPath.equals("null") && !videoPath.equals("")) {
                    showMediaMenu(detailEdit);
                }
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the mode and the selection stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1241:
                    // The recorder returns its file under "video_path". Switching to mode 1001 and
                    // drawing the preview also saves a thumbnail file for the later upload.
                    videoPath = data.getStringExtra("video_path");
                    AppLogger.log("视频路径" + videoPath);
                    contentMode = 1001;
                    showVideoPreview();
                    break;
                case 156:  // 本地图片
                    // The picker was given the current selection as its default list, so its
                    // result repeats those paths; contains() skips them. The loop stops at nine.
                    // Example: with 7 kept and a result of those 7 plus 3 new ones, only the first
                    // 2 new paths are added.
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    boolean isOriginal = data.getBooleanExtra("select_original", false);
                    imageScroll.setVisibility(View.VISIBLE);
                    for (String s : paths) {
                        if (ImageSelection.selectedPaths.size()==9){
                            break;
                        }
                        if (!ImageSelection.selectedPaths.contains(s)) {
                            ImageSelection.selectedPaths.add(s);
                            photoAdapter.refresh();
                        }
                    }
                    selectOriginal = isOriginal;
                    contentMode = 1002;
                    break;
                case CameraHelper.TAKE_PHOTO: // 相机拍照
                    // A photo path is appended only while fewer than nine are selected. The grid
                    // is not refreshed here; onResume, which Android calls after onActivityResult,
                    // redraws it.
                    String imgPath = cameraHelper.getPhotoPath();
                    if (imgPath != null) {
                        if (ImageSelection.selectedPaths.size() < 9) {
                            ImageSelection.selectedPaths.add(imgPath);
                            imageScroll.setVisibility(View.VISIBLE);
                        }
                    }

                    contentMode = 1002;
                    selectOriginal = false;
                    break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        detailEdit = (EditText) findViewById(R.id.event_detail_et);
        cameraIv = (ImageView) findViewById(R.id.event_camera_iv);
        faceIv = (ImageView) findViewById(R.id.event_face_iv);
        cameraLl = (LinearLayout) findViewById(R.id.event_camera_ll);
        albumLl = (LinearLayout) findViewById(R.id.event_album_ll);
        videoLl = (LinearLayout) findViewById(R.id.event_video_ll);
        mediaRl = (RelativeLayout) findViewById(R.id.event_media_rl);
        videoPreFl = (FrameLayout) findViewById(R.id.fl_video_pre);
        faceView = (ListFaceView) findViewById(R.id.face_view);
        videoPreIv = (ImageView) findViewById(R.id.iv_video_pre);
        previewGrid = (GridView) findViewById(R.id.gv_preview);
        imageScroll = (HorizontalScrollView) findViewById(R.id.imageHoriScroll);
        // Binds the face panel to the detail edit text.
        faceView.initSmileView(detailEdit);
        UnitSociax.hideSoftKeyboard(this, detailEdit);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    private void bindListeners() {
        // On finger-up inside the text field both panels collapse. Returning false leaves the
        // EditText's own touch handling (focus, cursor) intact.
        detailEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mediaRl.setVisibility(View.GONE);
                    faceView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        cameraIv.setOnClickListener(this);
        faceIv.setOnClickListener(this);
        cameraLl.setOnClickListener(this);
        videoLl.setOnClickListener(this);
        albumLl.setOnClickListener(this);
        videoPreFl.setOnClickListener(this);
        videoPreFl.setOnLongClickListener(this);
    }

    private void initDetailData() {
        if (cameraHelper == null) {
            cameraHelper = new CameraHelper(this);
        }
        progressDialog = new SmallDialog(this, "正在上传");
        initPreviewGrid();
        // Text from an earlier edit arrives as a plain string under "detail_bean", and the cursor
        // is placed at its end. The result sends a serialized bean under the same key.
        String detail = getIntent().getStringExtra("detail_bean");
        if (!TextUtils.isEmpty(detail)) {
            detailEdit.setText(detail);
            detailEdit.setSelection(detail.length());
        }
    }

    /**************************** 视频 开始*************************************/

    /**
     * 显示视频预览
     */
    private void showVideoPreview() {
        // An empty path hides the preview frame; this is how deleting the video clears it.
        if (!TextUtils.isEmpty(videoPath)) {
            // The preview is cut to 260×260 pixels from a full-screen kind frame.
            videoPreIv.setImageBitmap(extractVideoThumb(videoPath, 260, 260, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
            videoPreFl.setVisibility(View.VISIBLE);
        } else {
            videoPreFl.setVisibility(View.GONE);
        }
    }

    /**
     * 获取视频缩略图
     */
    private Bitmap extractVideoThumb(String videoPath, int width, int height, int kind) {
        // The frame from createVideoThumbnail is scaled and cropped to width×height, and
        // OPTIONS_RECYCLE_INPUT recycles the intermediate frame. The result is saved to an
        // image-cache folder under a millisecond-timestamp name, and that file becomes
        // videoThumbFile.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(videoPath, kind), width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        videoThumbFile = ImageSaver.saveBitmap(this, bitmap, "" + new Date().getTime(), "quareto/image_cache");
        return bitmap;
    }

    /**
     * 菜单弹框
     */
    private void showMediaMenu(View view) {
        UnitSociax.hideSoftKeyboard(this, detailEdit);
        final PopupListDialog.Builder builder = new PopupListDialog.Builder(view.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu order built below: 0 deletes the video and returns to
                // text mode, 1 records again, and anything else closes the menu.
                if (position == 0) {
                    videoPath = "";
                    UnitSociax.hideSoftKeyboard(EventDetailCreateActivity.this, detailEdit);
                    contentMode = 1000;
                    showVideoPreview();
                } else if (position == 1) {
                    startRecord();
                } else {
                    builder.dismiss();
                }
            }
        });
        List<String> menus = new ArrayList<>();
        menus.add("删除");
        menus.add("重拍");
        menus.add("取消");
        builder.createDialog(menus);
    }

    /**
     * 开始录制视频
     */
    private void startRecord() {
        Intent intent = new Intent(EventDetailCreateActivity.this, MediaRecorderActivity.class);
        intent.putExtra("type", "EventDetail");
        // Request code 1241 is matched in onActivityResult to read the returned "video_path".
        startActivityForResult(intent, 1241);
    }
    /**************************** 视频 结束*************************************/

    /**************************** 图片 开始*************************************/
    /**
     * 选择本地图片
     */
    private void pickImages() {
        // 本地选择
        Intent intent = new Intent(EventDetailCreateActivity.this, MultiImageSelectorActivity.class);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 9);
        // 是否显示相机
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", 1);
        intent.putStringArrayListExtra("default_list", ImageSelection.selectedPaths);
        startActivityForResult(intent, 156);
    }

    /**
     * 初始化选择图片预览栏
     */
    private void initPreviewGrid() {
        // The adapter reads the static selection directly, so it needs no list of its own.
        photoAdapter = new GridImageAdapter(this, previewGrid);

        previewGrid.setAdapter(photoAdapter); // 设置图片显示
        if (contentMode == 1002) {
            photoAdapter.refresh();
        }

        // 图片预览
        previewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SociaxUIUtils.hideSoftKeyboard(EventDetailCreateActivity.this, detailEdit);
                // The cell just past the last image is the add tile; getCount shows none once nine
                // are chosen. Other cells open PhotoActivity at that index, and onResume's refresh
                // redraws any change afterwards.
                if (position == ImageSelection.selectedPaths.size()) {
                    SociaxUIUtils.hideSoftKeyboard(getApplicationContext(), detailEdit);
                    showAddPhotoMenu(view);
                } else {
                    Intent intent = new Intent(EventDetailCreateActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 169);
                }
            }
        });
    }

    // 显示添加图片菜单
    private void showAddPhotoMenu(View view) {
        final PopupListDialog.Builder builder = new PopupListDialog.Builder(view.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 opens the multi-image picker, 1 takes a photo, and anything else closes the
                // menu.
                if (position == 0) {
                    // 本地图片
                    pickImages();
                } else if (position == 1) {
                    cameraHelper.takePhoto();
                } else {
                    builder.dismiss();
                }
            }
        });
        List<String> menus = new ArrayList<>();
        menus.add("本地图片");
        menus.add("相机拍照");
        menus.add("取消");
        builder.createDialog(menus);
    }

    /**
     * Lays the selected images and a trailing add tile out in one row, sized so the grid scrolls
     * sideways inside the HorizontalScrollView.
     */
    public class GridImageAdapter extends BaseAdapter {
        private int selectedPos = -1;
        private LayoutInflater inflater;
        private Context context;
        private GridView gridView;
        private int itemSize = 0;
        private int spacing;
        private int rowHeight;

        public GridImageAdapter(Context context, GridView gridView) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.gridView = gridView;
            // Cell size, gap and row height are set in dp and converted to pixels once, here.
            itemSize = UnitSociax.dip2px(context, 68);
            spacing = UnitSociax.dip2px(context, 3);
            rowHeight = UnitSociax.dip2px(context, 70);
        }

        /**
         * The count is the selected images plus one add tile, with no tile once nine are chosen.
         * getCount also resizes the grid to a single row: with 3 images, num is 4 and the width is
         * 4×itemSize + 3×spacing. Every adapter refresh therefore relays out the grid.
         */
        public int getCount() {
            int num;
            if (ImageSelection.selectedPaths.size() == 0) {
                num = 1;
            } else if (ImageSelection.selectedPaths.size() == 9) {
                num = 9;
            } else {
                num = ImageSelection.selectedPaths.size() + 1;
            }

            int w = itemSize * num + (num - 1) * spacing;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, rowHeight);
            gridView.setLayoutParams(params);
            gridView.setNumColumns(num);
            return num;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,parent,false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            holder.imageView.setLayoutParams(params);
            // This position equals the list size only for the add tile, so it never reaches get()
            // out of range.
            if (position == ImageSelection.selectedPaths.size()) {
                holder.imageView.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                // Glide loads each image asynchronously from its local file path into the reused
                // cell.
                Glide.with(context).load(ImageSelection.selectedPaths.get(position)).into(holder.imageView);
            }
            return convertView;
        }

        public void refresh() {
            refreshView();
        }

        /**
         * 执行刷新
         */
        @SuppressLint("HandlerLeak")
        public void refreshView() {
            // An empty selection hides the image strip and returns to text mode, which unlocks the
            // video button again.
            if (ImageSelection.selectedPaths.size() == 0) {
                imageScroll.setVisibility(View.GONE);
                contentMode = 1000;
            } else {
                imageScroll.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }
    /**************************** 图片 结束*************************************/
    /**
     * 图片压缩完成后上传
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 == 1 marks the message posted by uploadPics with the array of compressed files.
            if (msg.arg1 == 1) {
                FormFile[] formFiles = (FormFile[]) msg.obj;
                // 上传图片
                uploadFiles(formFiles);
            }
        }
    };

    public void uploadPics() {
        new Thread() {
            @Override
            public void run() {
                // The size is read once on the worker thread, and the array is filled one entry
                // per selected path in list order.
                final int count = ImageSelection.selectedPaths.size();
                FormFile[] files = new FormFile[count];


                    // The dialog is a view, so its title is changed through runOnUiThread rather
                    // than from this worker thread.
                    runOnUiThread(() -> progressDialog.setTitle("正在压缩"));
                for (int i = 0; i < count; i++) {
                    File file = new File(ImageSelection.selectedPaths.get(i));

                    // Each compressed image is sent under the form field "pic", keeping the
                    // original file name.
                    files[i] = new FormFile(ImageSelection.getCompressedImage(ImageSelection.selectedPaths.get(i), false),
                            file.getName(), "pic", "application/octet-stream");
                }
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = files;
                // The finished array goes back to the main thread through uploadHandler.
                uploadHandler.sendMessage(msg);
            }
        }.start();
    }

    public void uploadFiles(FormFile[] formFiles) {
        // On success the JSON is parsed with Gson, and the returned photo ids are joined with
        // commas: ids 12, 15 and 20 give "12,15,20". The bean carries the text and that id string,
        // is returned under "detail_bean", and the screen closes.
        Quareto.getInstance().getEventApi().uploadPhotos(formFiles, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();
                String res = (String) object;
                AppLogger.log("upLoadPics" + res);
                EventPhotosBean eventPhotosBean = new Gson().fromJson(res, EventPhotosBean.class);
                String picIds = "";


                for (int k = 0; k < eventPhotosBean.getData().size(); k++) {
                    picIds += eventPhotosBean.getData().get(k).getId();
                    if (k != eventPhotosBean.getData().size() - 1) {
                        picIds += ",";
                    }
                }
                detailBean = new EventDetailBean(detailEdit.getText().toString(), picIds, "");
                AppLogger.log("upLoadPics" + detailBean.toString());
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_bean", detailBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                EventDetailCreateActivity.this.finish();
            }

            @Override
            public void onError(Object object) {

                // On failure the error object is treated as a Throwable. The dialog closes and a
                // toast appears, but the screen stays open with its selection, so saving can be
                // tried again.
                progressDialog.dismiss();
                AppLogger.log("upLoadPics" + ((Throwable) object).getMessage());
                Toast.makeText(EventDetailCreateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void submitText() {
        // Text mode needs no network: the picture and video fields are empty, and the result is
        // returned immediately.
        detailBean = new EventDetailBean(detailEdit.getText().toString(), "", "");
        AppLogger.log("upLoad" + detailBean.toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail_bean", detailBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    public void uploadVideo() {
        File videoFile = new File(videoPath);
        // Slot 0 holds the compressed thumbnail, or null when none was saved. Slot 1 holds the
        // video stream under field "video".
        FormFile[] formFiles = new FormFile[2];
        if (videoThumbFile != null) {
            formFiles[0] = new FormFile(Compress.compressPic(videoThumbFile), "avatar.png", "pic",
                    "application/octet-stream");
        } else {
            formFiles[0] = null;
        }
        try {
            formFiles[1] = new FormFile(new FileInputStream(videoFile), videoFile.getName(), "video",
                    "application/octet-stream");
        } catch (FileNotFoundException e) {
            // If the video file can't be opened, only the stack trace is printed and slot 1 stays
            // null; the request below is still sent.
            e.printStackTrace();
        }

        Quareto.getInstance().getEventApi().uploadVideo(formFiles, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();

                String res = (String) object;
                AppLogger.log("upLoadVideo" + res);


                EventVideoBean eventVideoBean = new GsonBuilder().create().
                        fromJson(res, EventVideoBean.class);
                AppLogger.log("upLoadVideo bean : " + eventVideoBean.toString());

                // The server's video id is converted to a string for the bean's third field, and
                // the picture field is left empty.
                detailBean = new EventDetailBean(detailEdit.getText().toString(), "", "" + eventVideoBean.getVideoId());
                AppLogger.log("upLoadVideo" + detailBean.toString());
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_bean", detailBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                EventDetailCreateActivity.this.finish();
            }

            @Override
            public void onError(Object object) {
                progressDialog.dismiss();
                AppLogger.log("upLoadVideo" + ((Throwable) object).getMessage());
                Toast.makeText(EventDetailCreateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initViews.
        return R.layout.event_detail_activity;
    }

}
