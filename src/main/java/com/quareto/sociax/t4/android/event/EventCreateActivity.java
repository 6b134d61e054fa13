/*
 * Builds a form for publishing an event: title, cover image, place, start and end time, head
 * count, fee, category, details and a review switch. The right title button validates the form and
 * posts it. The cover is picked from the gallery or camera and uploaded at once on an IO thread,
 * and the id in the server's reply becomes imageId, which validation requires. Place, fee and
 * details come back from child screens through onActivityResult, while times, head count and
 * category come from popups prepared in initDialogs. The back arrow and the back key both open a
 * confirmation before the screen closes.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chailease.news.R;

import com.google.gson.Gson;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.component.TimeUtils;
import com.quareto.sociax.http.PostRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.img.ImageSelection;
import com.quareto.sociax.t4.android.popup.CategoryPicker;
import com.quareto.sociax.t4.android.popup.DateTimePicker;
import com.quareto.sociax.t4.android.popup.MessageDialog;
import com.quareto.sociax.t4.android.popup.PopupListDialog;
import com.quareto.sociax.t4.android.popup.SheetDialog;
import com.quareto.sociax.t4.android.temp.CameraHelper;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.android.widget.SwitchView;
import com.quareto.sociax.t4.log.AppLogger;
import com.quareto.sociax.t4.component.SmallDialog;
import com.quareto.sociax.t4.model.EventCiModel;
import com.quareto.sociax.t4.model.ModelBackMessage;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.thinksnsbase.exception.UserDataInvalidException;
import com.quareto.sociax.thinksnsbase.utils.FormFile;
import com.quareto.sociax.unit.FormPost;
import com.quareto.sociax.unit.SociaxUIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/*活动创建*/

public class EventCreateActivity extends QuaretoAbscractActivity implements View.OnClickListener{

    private ImageView uploadImageView;

    private EditText nameEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView locationView;
    private TextView numberView;
    private TextView moneyView;
    private TextView categoryView;
    private TextView detailView;

    private RelativeLayout detailLayout;
    private RelativeLayout categoryLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout locationLayout;

    private LinearLayout endTimeLayout;
    private LinearLayout startTimeLayout;
    private LinearLayout createLayout;

    private SwitchView auditSwitch;

    private CameraHelper cameraHelper;
    /**
     * Created anew on each submit by the right title listener and dismissed in both submitEvent
     * callbacks.
     */
    private SmallDialog progressDialog;

    /**
     * Day labels for the two time pickers, one per day for 2000 days starting today; filled by
     * initDateData before either DateTimePicker is built.
     */
    private List<String> dayList;
    private List<String> hourList;
    private List<String> minuteList;
    /**
     * Categories from the starting intent; every CategoryPicker shows this list, and onPick
     * searches it to turn a chosen name back into a cid.
     */
    private ArrayList<EventCiModel> categoryList;

    /**
     * Scratch objects reused for every day label, so each label comes from the state set just
     * before it is formatted.
     */
    private Date date;
    private Calendar calendar;

    private CategoryPicker categoryPicker;
    private MessageDialog numberDialog;
    private SheetDialog sheetDialog;
    private DateTimePicker startTimePicker;
    private DateTimePicker endTimePicker;

    private MessageDialog exitDialog;

    /**
     * Target of the last camera capture. The path is chosen here rather than returned by the
     * camera, so it is kept for the 107 result.
     */
    private File photoFile;

    //提交数据
    private String title,area,city,address,imageId,mainNumber,price,tips,categoryId,content,longitude,latitude,memberId,attach,video;
    private String place;
    /**
     * 1 when the review switch is opened, else 0; read both in checkInput and in submitEvent.
     */
    private int audit;
    private long startTime = 0,endTime = 0;

    @Override
    protected CustomTitle createTitle() {
        // The right title text is "发布"; getRightClickListener supplies its click handling.
        return  new LeftAndRightTitle(R.drawable.img_back,"发布",this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_create_activity;
    }

    @Override
    public String getTitleText() {
        return "创建活动";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: initDialogs and bindClickListeners use the views found here, and onClick
        // relies on the dialogs and pickers built by initDialogs.
        findViews();
        initDialogs();
        bindClickListeners();
    }

    //拦截返回按钮
    @Override
    public View.OnClickListener getLeftClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only asks; exitDialog's confirm is what calls finish.
                exitDialog.show(createLayout, 0, -100, Gravity.CENTER);
            }
        };
    }

    @Override
    public View.OnClickListener getRightClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the request so further taps do nothing while it
                // runs; both submitEvent callbacks enable it again and dismiss this
                // progressDialog.
                if (checkInput()){
                    v.setEnabled(false);
                    progressDialog = new SmallDialog(EventCreateActivity.this,"正在发布");
                    progressDialog.show();
                    submitEvent(v);
                }
            }
        };
    }

    /**
     * Returns true only when every required value is present; otherwise shows a toast for the
     * first missing one, in form order.
     */
    private boolean checkInput(){

        // audit and title are read from the views here, while the other fields were set by
        // pickers, child results and the upload. Example: with both title and cover empty, only
        // the title message shows.
        audit = auditSwitch.isOpened()?1:0;
        title = nameEdit.getText().toString();
        if (TextUtils.isEmpty(title)){
            ToastUtils.showShortMessage("请填写活动标题");
            return false;
        }else if (TextUtils.isEmpty(imageId)){
            ToastUtils.showShortMessage("请上传活动封面");
            return false;
        }else if (TextUtils.isEmpty(address)){
            ToastUtils.showShortMessage("请选择活动地址");
            return false;
        }else if ((startTime == 0)||TextUtils.isEmpty(startTimeView.getText())){
            ToastUtils.showShortMessage("请选择活动开始时间");
            return false;
        }else if ((endTime == 0)||TextUtils.isEmpty(endTimeView.getText())){
            ToastUtils.showShortMessage("请选择活动结束时间");
            return false;
        }else if (TextUtils.isEmpty(mainNumber)){
            ToastUtils.showShortMessage("请输入活动人数");
            return false;
        }else if (TextUtils.isEmpty(price)){
            ToastUtils.showShortMessage("请输入活动金额");
            return false;
        }else if (TextUtils.isEmpty(categoryId)){
            ToastUtils.showShortMessage("请选择活动类型");
            return false;
        }else if (TextUtils.isEmpty(content)){
            ToastUtils.showShortMessage("请输入活动详情");
            return false;
        }else {
            return true;
        }

    }

    private void initDialogs() {
        // Must run first here: it creates startTimePicker and endTimePicker, which onClick shows.
        initDateData();

        // Read once; the same list goes to every CategoryPicker and is searched in onPick.
        categoryList = (ArrayList<EventCiModel>) getIntent().getSerializableExtra("category");

        cameraHelper = new CameraHelper(this, null);

        // The confirmed text is stored as mainNumber unchanged and shown in numberView; per its
        // hint, 0 means no limit and is sent as "0".
        numberDialog = new MessageDialog.Builder(this)
                .setTitle("报名人数")
                .setHint("填0是默认不限制人数")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setOnInputConfirmListener(new MessageDialog.OnInputConfirmListener() {//点击确定监听
                    @Override
                    public void onConfirm(String result) {
                        numberView.setText(result);
                        mainNumber = result;
                        numberDialog.dismiss();
                    }
                })
                .setOnDismissListener(new MessageDialog.OnDismissListener() {//dismiss监听
                    @Override
                    public void onDismiss() {
                        // Closing the dialog hides the keyboard that onClick raised for the number
                        // entry.
                        SociaxUIUtils.hideSoftKeyboard(EventCreateActivity.this,nameEdit);
                    }
                }).build();

        sheetDialog = new SheetDialog.Builder(this).setHeight(WindowManager.LayoutParams.MATCH_PARENT).build();

        // Confirm finishes the activity; cancel only closes the dialog, so the form keeps what was
        // entered.
        exitDialog = new MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("内容尚未发布，是否返回")
                .setPositiveText("确定返回")
                .setNegativeText("继续填写")
                .setCancelable(false)
                .setOnInputConfirmListener(new MessageDialog.OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        finish();
                        exitDialog.dismiss();
                    }
                })
                .setOnCancelListener(new MessageDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        exitDialog.dismiss();
                    }
                })
                .setOnDismissListener(new MessageDialog.OnDismissListener() {//dismiss监听
                    @Override
                    public void onDismiss() {
                        SociaxUIUtils.hideSoftKeyboard(EventCreateActivity.this,nameEdit);
                    }
                }).build();
    }

    private void findViews() {

        nameEdit = (EditText) findViewById(R.id.event_name_tv);
        uploadImageView = (ImageView) findViewById(R.id.event_upload_img);
        detailView = (TextView) findViewById(R.id.event_detail_tv);
        startTimeView = (TextView) findViewById(R.id.event_stime_tv);
        endTimeView = (TextView) findViewById(R.id.event_etime_tv);
        locationView = (TextView) findViewById(R.id.event_location_tv);
        numberView = (TextView) findViewById(R.id.event_number_tv);
        moneyView = (TextView) findViewById(R.id.event_money_tv);
        categoryView = (TextView) findViewById(R.id.event_category_tv);

        detailLayout = (RelativeLayout) findViewById(R.id.event_detail_rl);
        categoryLayout = (RelativeLayout) findViewById(R.id.event_category_rl);
        moneyLayout = (RelativeLayout) findViewById(R.id.event_money_rl);
        numberLayout = (RelativeLayout) findViewById(R.id.event_number_rl);
        locationLayout = (RelativeLayout) findViewById(R.id.event_location_rl);

        auditSwitch = (SwitchView) findViewById(R.id.is_check_sw);

        endTimeLayout = (LinearLayout) findViewById(R.id.event_etime_ll);
        startTimeLayout = (LinearLayout) findViewById(R.id.event_stime_ll);

        createLayout = (LinearLayout) findViewById(R.id.event_create_ll);

    }

    private void bindClickListeners() {

        // The activity handles every click here, switching on the view id; auditSwitch falls to
        // the default branch, since its state is read only on submit.
        uploadImageView.setOnClickListener(this);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        auditSwitch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_upload_img:
                // nameEdit only supplies a Context for the menu builder.
                showImageChooser(nameEdit);
                break;

            case R.id.event_category_rl:
                SociaxUIUtils.hideSoftKeyboard(this,nameEdit);
                // A new picker is built on each tap and is given the category text currently
                // shown.
                categoryPicker = new CategoryPicker(this, categoryList, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, categoryView.getText().toString());
                categoryPicker.setOnPickListener(new CategoryPicker.OnPickListener() {
                    @Override
                    public void onPick(String name) {
                        // An empty name changes nothing. Otherwise the first category whose name
                        // is equal sets categoryId as text, e.g. cid 3 gives "3"; with no equal
                        // name, categoryId keeps its earlier value.
                        if (!name.equals("")) {
                            categoryView.setText(name);
                            for (int i = 0; i < categoryList.size(); i++) {
                                if (name.equals(categoryList.get(i).getName())){
                                    categoryId = ""+categoryList.get(i).getCid();
                                    break;
                                }
                            }
                        }

                    }
                });
                categoryPicker.show(createLayout);
                break;

            case R.id.event_detail_rl:
                Intent detailRequest = new Intent(this, EventDetailCreateActivity.class);
                // Passes the current content under "detail_bean"; the reply is handled in
                // onActivityResult's DETAIL_REQUEST case.
                detailRequest.putExtra("detail_bean", content);
                startActivityForResult(detailRequest, DETAIL_REQUEST);
                break;

            case R.id.event_stime_ll:

                SociaxUIUtils.hideSoftKeyboard(this,nameEdit);
                startTimePicker.show(createLayout);
                break;
            case R.id.event_etime_ll:

                SociaxUIUtils.hideSoftKeyboard(this,nameEdit);
                endTimePicker.show(createLayout);

                break;

            case R.id.event_location_rl:
                Intent locationRequest = new Intent(this, EventLocationActivity.class);
                // Request code 1200, but onActivityResult reads this answer by its result code
                // 1201, not by the request code.
                startActivityForResult(locationRequest, 1200);
                break;
            case R.id.event_number_rl:
                // The keyboard is raised for the number entry; the dialog's dismiss listener hides
                // it again.
                numberDialog.show(createLayout, 0, -100, Gravity.CENTER);
                SociaxUIUtils.showSoftKeyborad(this,nameEdit);
                break;
            case R.id.event_money_rl:
                Intent castRequest = new Intent(this, EventCastActivity.class);
                // The current fee and its notes are passed in; the reply comes back with result
                // code 1230.
                castRequest.putExtra("cast", price);
                castRequest.putExtra("cast_detail", tips);
                startActivityForResult(castRequest, CAST_REQUEST);
                break;

            default:
                break;

        }
    }

    private void initDateData() {

        // Hours 00-23 and minutes 00-59 as two-digit text. Example: i=5 gives "05" in both lists,
        // i=15 gives "15" in both, and i=30 gives only a minute.
        hourList = new ArrayList<String>();
        minuteList = new ArrayList<String>();

        calendar = Calendar.getInstance();
        date = new Date();
        for (int i = 0; i < 60; i++){
            if (i < 10) {
                hourList.add("0" + i);
                minuteList.add("0" + i);
                AppLogger.log("0"+i);
            } else if ( i < 24) {
                hourList.add("" + i);
                minuteList.add("" + i);
            }else{
                minuteList.add("" + i);
            }
        }
        // Captured once, so day n lies exactly n-1 whole days of milliseconds after now, at the
        // current clock time.
        final long startMillis = date.getTime();
        // No scheduler is given, so RxJava runs the whole range on this thread. dayList therefore
        // holds all 2000 labels before the pickers below are built from it.
        Observable.range(1,2000)
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer integer) {
                        return formatDay(integer);
                    }

                    public String formatDay(Integer integer){
                        // Example: integer 1 gives today, and integer 2 adds 86,400,000 ms for
                        // tomorrow.
                        date.setTime(startMillis + (integer - 1) * 24L * 60L * 60L * 1000L);
                        calendar.setTime(date);
                        // Label form is year年month月day日 plus the weekday. MONTH is zero-based, so
                        // 1 is added; DAY_OF_WEEK counts Sunday as 1, so 1 is subtracted to index
                        // weekNames.
                        StringBuilder stringBuilder = new StringBuilder()
                                .append(calendar.get(Calendar.YEAR)).append("年")
                                .append((calendar.get(Calendar.MONTH) + 1)).append("月")
                                .append(calendar.get(Calendar.DAY_OF_MONTH)).append("日")
                                .append(" ").append(weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                        AppLogger.log(stringBuilder.toString());
                        return stringBuilder.toString();
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        // The list is created in onStart, which runs before the first onNext.
                        dayList = new ArrayList<String>();
                    }

                    @Override
                    public void onCompleted() {
                        AppLogger.log("daysSize" + dayList.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.log(e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        addDay(s);
                    }

                    public void addDay(String s){
                        dayList.add(s);
                    }
                });
        // Both pickers share the same three lists.
        startTimePicker = new DateTimePicker(this, dayList,hourList,minuteList, 0, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        startTimePicker.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if (!date.equals("")) {
                    // Times are kept in seconds: the parsed value is divided by 1000, and "now"
                    // below is scaled the same way before comparing. A value of 0 means no time
                    // has been chosen. A refused time leaves startTime as it was.
                    long time = TimeUtils.getTime(date,"yyyy-MM-dd HH:mm")/1000;
                    AppLogger.log("time:"+date+time);
                    Date now = new Date();

                    if (time < now.getTime()/ 1000){
                        ToastUtils.showShortMessage("开始时间必须大于当前时间");
                    }else {
                        // Example: with the end at 10:00, a new start of 10:00 or 11:00 is still
                        // stored, and the end is then cleared below.
                        startTime = time;
                        startTimeView.setText(date);

                        // A new start that is at or after an already chosen end clears the end,
                        // both its text and endTime = 0, so checkInput will ask for the end time
                        // again.
                        if (startTime >= endTime && endTime != 0) {
                            ToastUtils.showShortMessage("结束时间必须大于开始时间");
                            endTimeView.setText("");
                            endTime = 0;
                        }else {
                            AppLogger.log("sTime"+startTime);
                        }
                    }
                }

            }
        });


        endTimePicker = new DateTimePicker(this, dayList,hourList,minuteList, 0, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        endTimePicker.setOnDateSelectListener(new DateTimePicker.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                if (!date.equals("")) {
                    // endTime and the view are only set on success, so a rejected end leaves
                    // the end chosen before, or none.
                    long time = TimeUtils.getTime(date, "yyyy-MM-dd HH:mm")/1000;
                    AppLogger.log("time:" + date+time);
                    // The end must be strictly later than the start; while no start is chosen (0),
                    // any parsed end passes.
                    if (startTime >= time) {
                        ToastUtils.showShortMessage("结束时间必须大于开始时间");
                    }else {
                        endTime = time;
                        endTimeView.setText(date);
                        AppLogger.log("eTime"+endTime);
                    }
                }
            }
        });
    }

    /**
     * Request code for the gallery selector; the camera uses 107.
     */
    public static final int REQUEST_IMAGE = 156; //选择图片

    private void openCamera() {
        // Without external storage the camera is not opened, and photoFile keeps its last value.
        if (!UnitSociax.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // photoFile first names the cache folder, created if absent, then the picture file inside
        // it, named from System.currentTimeMillis() plus ".jpg".
        photoFile = new File(Environment.getExternalStorageDirectory(), "quareto/image_cache");
        if (!photoFile.exists()) {
            photoFile.mkdirs();// 创建文件夹
        }

        photoFile = new File(photoFile, System.currentTimeMillis() + ".jpg");
        // The camera app gets the file Uri as EXTRA_OUTPUT and writes the picture there; case 107
        // then uploads it from photoFile.
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

        startActivityForResult(intent, 107);
    }



    private void openGallery() {
        // Single-choice gallery with no camera tile and nothing preselected; the pick returns
        // under REQUEST_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // 单选
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // 默认选择图片为空
        intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, new ArrayList<String>());

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are not all discarded: the location screen answers with 1201 and the fee
        // screen with 1230, told apart by result code alone. Any other non-OK code, such as a
        // cancel, changes nothing.
        if (resultCode != RESULT_OK) {
            if (resultCode == 1201){
                address = data.getStringExtra("address");
                area = data.getStringExtra("area");
                city = data.getStringExtra("city");
                place = data.getStringExtra("place");
                longitude = data.getStringExtra("longtitude");
                latitude = data.getStringExtra("latitude");
                locationView.setText(address);
                AppLogger.log(address+area+city+place+longitude+latitude);
            } else if (resultCode == 1230) {
                Bundle b = data.getExtras();
                price = b.getString("cast");
                tips = b.getString("cast_detail");
                moneyView.setText(price);
            }
            return;
        }

        // From here resultCode is RESULT_OK, and the request code picks the source.
        switch (requestCode) {

            case REQUEST_IMAGE:
                List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // Only the first path is used, since the selector runs in single mode.
                if (paths != null && paths.size() > 0) {
                    String picPath = paths.get(0);
                    cameraHelper.addImage(picPath);
                    uploadEventImage(picPath);
                }
                break;
            case 107:
                if (photoFile != null && photoFile.exists())
                {
                    uploadEventImage(photoFile.getAbsolutePath());
                }
                break;
            case DETAIL_REQUEST://

                EventDetailBean detailBean = (EventDetailBean) data.getExtras().getSerializable("detail_bean");
                    AppLogger.log("DETAIL_REQUEST" + detailBean.toString());
                // video and attach are replaced only by non-empty values, so an empty reply keeps
                // the earlier ones; content and its view are always replaced.
                if (detailBean.getVideo() != "" && !TextUtils.isEmpty(detailBean.getVideo())){
                    video = detailBean.getVideo();
                }if (detailBean.getAttach() != "" && !TextUtils.isEmpty(detailBean.getAttach())){
                    attach = detailBean.getAttach();
                }
                    content = detailBean.getContent();
                    detailView.setText(content);
                break;
        }
    }

    private void showImageChooser(View v) {
        // The menu order below fixes the positions checked in onItemClick.
        final PopupListDialog.Builder builder = new PopupListDialog.Builder(v.getContext());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "本地图片", position 1 is "相机拍照", and anything else is "取消", matching
                // the order of menus below.
                if (position == 0) {
                    openGallery();
                } else if (position == 1) {
                    openCamera();
                } else {
                    builder.dismiss();
                }
            }

        });

        List<String> menus = new ArrayList<String>();
        menus.add("本地图片");
        menus.add("相机拍照");
        menus.add("取消");
        builder.createDialog(menus);
    }


    private void uploadEventImage(final String path){
        // Every ending of the stream dismisses this dialog: onNext, onCompleted and onError each
        // call dismiss.
        final SmallDialog smallDialog = new SmallDialog(this,"正在上传");
        smallDialog.show();



        // A one-item stream. Through subscribeOn, the file check and the blocking upload run on an
        // IO thread, and results return on the main thread for the views. A missing file is
        // dropped by the filter, so only onCompleted runs and no message is shown.
        Observable.just(path)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return hasFile(s);
                    }

                    public Boolean hasFile(String s){
                            // An item passes the filter only when its file exists; the upload
                            // follows in flatMap.
                            return new File(s).exists();
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return toUploadObservable(s);
                    }

                    public Observable<String> toUploadObservable(String s){
                        // postImageFile blocks until the server replies, and its body becomes the
                        // single item.
                        return Observable.just((String)postImageFile(s));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        AppLogger.log("setImgFileMessage onCompleted");
                        smallDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        smallDialog.dismiss();
                        AppLogger.log("setImgFileMessage" + e.toString());
                    }

                    @Override
                    public void onNext(String s) {
                        onResult(s);
                    }

                    public void onResult(String s){

                        smallDialog.dismiss();
                        AppLogger.log("setImgFileMessage" + s);

                        // status stays 0 when the body is not valid JSON, which leaves the cover
                        // and imageId unchanged; a non-empty msg is shown either way.
                        int status = 0;
                        try {
                            JSONObject object = new JSONObject(s);
                            status = (Integer) object.get("status");
                            if (!TextUtils.isEmpty(object.optString("msg"))) {
                                ToastUtils.showShortMessage(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only status 1 counts as success. The local file at path is then shown as
                        // the cover, and imageId becomes the id of the first returned entry as
                        // text, e.g. 42 gives "42"; checkInput needs that id.
                        if (status == 1) {
                            Quareto application = (Quareto) getApplicationContext();
                            //上传成功显示当前上传的图片去sd中找
                            AppLogger.log("setImgFileMessage"+path);
                            application.displayImage(path, uploadImageView);
                            Gson gson = new Gson();


                            EventPhotosBean bean = gson.fromJson(s,EventPhotosBean.class);
                            imageId = "" + bean.getData().get(0).getId();

                        }
                    }
                });

    }

    public Object postImageFile(String path) {
        // Targets the Event module's uploadImage action; fillParams is applied to the builder
        // before it is turned into the URL.
        Uri.Builder builder = Api.createUrlBuilder("Event", "uploadImage");
        PostRequest ps = new PostRequest();
        ps.fillParams(builder);
        try {


            if (path != null && path.length() > 0) {
                File file = new File(path);
                // The image is compressed first, then sent as form part "pic" with the original
                // file name and a generic binary content type.
                FormFile formFile = new FormFile(
                        ImageSelection.compressImage(path, false), file.getName(),
                        "pic", "application/octet-stream");
                return FormPost.post(builder.toString(), null, formFile);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for a null or empty path, or after an IOException.
        return null;
    }

    /**
     * 提交
     */
    private void submitEvent(final View v){

        try {
            // Uses the logged-in user's uid as text. If the lookup throws, the error is only
            // printed and memberId keeps its previous value.
            memberId  = "" + Quareto.getUserSql().getLoginedUser().getUid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads audit and title again, the same way checkInput did.
        audit = auditSwitch.isOpened()?1:0;
        title = nameEdit.getText().toString();

        AppLogger.log("  tittle "+title+"  sTime "+startTime+"  eTime "+endTime+"  areaId "+area+"  cityId  "+city
        +"  address "+address+"  place  "+place+"  imgId  "+imageId+"  mainNumber "+mainNumber+"  price "+price+"  tips "+tips+"  cateId "+categoryId
        +"  audit "+audit+"  content "+content+"  longitude "+longitude+"  latitude "+latitude+"  mid "+memberId+"  attach "+attach+"  video "+video);

        // Times are sent as their seconds value in text, e.g. startTime 12345 becomes "12345"; the
        // other arguments are the strings gathered from the form, the child screens and the
        // upload.
        Quareto.getInstance().getEventApi().postEvent(title, "" + startTime, "" + endTime, area, city, address, place, imageId, mainNumber, price, tips, categoryId, audit, content, longitude, latitude, memberId, attach, video, new DataRequestCallback.ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                ModelBackMessage backMessage = (ModelBackMessage) obj;
                AppLogger.log("postEvent" + backMessage);

                // Both outcomes dismiss the dialog and re-enable the button. Only a reply whose
                // isSuccess is true closes the screen, so a refused post keeps the form for
                // another try.
                progressDialog.dismiss();
                ToastUtils.showShortMessage(backMessage.getMsg());
                v.setEnabled(true);
                if (backMessage.isSuccess()) {
                    EventCreateActivity.this.finish();
                }
            }

            @Override
            public void onError(Object obj) {
                AppLogger.log("postEvent" + obj);


                v.setEnabled(true);
                // The error object is only logged; the user sees a fixed failure message.
                ToastUtils.showShortMessage("发布失败");
                progressDialog.dismiss();

            }
        });

    }

    //监听返回操作，弹出确认返回对话框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of the back key opens the confirmation, not repeats. That
        // event is consumed, so the default handling does not close the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            exitDialog.show(createLayout, 0, -100, Gravity.CENTER);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday comes first.
     */
    private String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Request codes for the detail and fee screens; the fee reply is matched by result code 1230
     * instead.
     */
    private static final int DETAIL_REQUEST = 1241;
    private static final int CAST_REQUEST = 1235;
}
