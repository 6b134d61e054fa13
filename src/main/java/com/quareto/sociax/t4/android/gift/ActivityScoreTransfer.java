/*
 * Lets the user transfer part of their score to another user. The receiver is picked in
 * ActivityFindGiftReceiver2, which is started for a result with request code 200; onActivityResult
 * then fills the nickname view and receiverUid. The transfer button checks that a receiver and a
 * count are present. transferScore then calls the credit API on a background thread and posts the
 * raw response to TransferHandler. On status "1" the handler broadcasts "update_score_detail" and
 * closes the screen. A text watcher keeps the typed count from going above maxScore.
 */
package com.quareto.sociax.t4.android.gift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.video.ToastUtils;
import com.quareto.sociax.t4.model.ModelUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ActivityScoreTransfer
 * @Description 积分/金币转增
 */
public class ActivityScoreTransfer extends QuaretoAbscractActivity {

    private TransferHandler handler = null;
    private TextView receiverNickname;
    private TextView leftTitle;
    private EditText scoreCountInput;
    private EditText remarkInput;
    private Button transferButton;
    /**
     * minScore is only ever compared with -1 in the watcher, so its value of 1 sets no lower limit
     * on the count.
     */
    private int minScore = 1;
    /**
     * Parsed once, when the activity instance is constructed, from the current user's score value;
     * a non-integer string makes parseInt throw during construction.
     */
    private int maxScore = Integer.parseInt(Quareto.getCurrentUser().getUserCredit().getScore_value());//最多为用户可供的积分额度
    /**
     * Static, so the last chosen receiver is shared by every instance of this activity and stays
     * set after it finishes; it starts at 0 in a new process.
     */
    private static int receiverUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateBase(savedInstanceState);
        // initViews must run before setListeners, because the listeners are attached to the views
        // it looks up.
        initState();
        initViews();
        setListeners();
        initExtras();
    }

    private void initViews() {
        setTitleLayout(findViewById(R.id.rl_title));
        receiverNickname = (TextView) findViewById(R.id.tv_receiver_nickname);
        leftTitle = (TextView) findViewById(R.id.tv_title_left);
        scoreCountInput = (EditText) findViewById(R.id.et_count_of_score);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        transferButton = (Button) findViewById(R.id.btn_transfer_now);

        watchScoreInput(scoreCountInput);
        // Created during onCreate on the UI thread, so the handler delivers to the main looper;
        // transferScore relies on this field being set before the button can be tapped.
        handler = new TransferHandler();
    }

    private void setListeners() {
        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        receiverNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityScoreTransfer.this, ActivityFindGiftReceiver2.class);
                intent.putExtra("from", 2);
                // Request code 200 must match the check in onActivityResult, or the chosen
                // receiver is ignored.
                startActivityForResult(intent, 200);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkInput()) return;
                int count = Integer.parseInt(scoreCountInput.getText().toString()); // 转增数量
                String remark = remarkInput.getText().toString(); // 备注
                transferScore(receiverUid, count, remark);
            }
        });
    }


    /*
     * 进行转增分数的操作
     */
    public void transferScore(final int uid, final int score, final String note) {
        // The API call runs off the main thread; its result comes back only through handler, which
        // updates the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // 200 is the only code TransferHandler acts on.
                msg.what = 200;
                try { // 调用此方法会返回一个json，从中读取返回状态（成功/失败）
                    // If the call throws, obj stays null; the message is still sent, and the
                    // handler then skips it without a toast.
                    msg.obj = Quareto.getInstance().getCreditApi().transferScore(uid, score, note);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /*
     * 验证用户输入的数据是否符合要求
     */
    private boolean checkInput() {

        // The receiver is judged by the displayed nickname, which onActivityResult sets together
        // with receiverUid.
        if (TextUtils.isEmpty(receiverNickname.getText())) {
            ToastUtils.showShortResource(R.string.tip_transfer_empty_receiver);
            return false;
        }
        if (TextUtils.isEmpty(scoreCountInput.getText())) {
            ToastUtils.showShortResource(R.string.tip_transfer_empty_count);
            return false;
        }

        return true;
    }


    /*
     * 处理获取的转增数据
     */
    @SuppressLint("HandlerLeak")
    public class TransferHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                try {
                    if (msg.obj != null) {
                        // The response's toString is parsed as JSON; a missing "status" or
                        // "mesage" key throws JSONException, which is caught below, so nothing is
                        // shown.
                        JSONObject jsonData = new JSONObject(msg.obj.toString());
                        if (jsonData != null) {
                            String status = jsonData.getString("status");
                            String message = jsonData.getString("mesage");
                            ToastUtils.showShortMessage(message);
                            // Only status "1" counts as success. Any other status shows the server
                            // message and leaves the screen open for another try.
                            if(status.equals("1")){
                                Intent sendIntent = new Intent("update_score_detail");
                                sendBroadcast(sendIntent);
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is RESULT_USER, the request code is 200 and data is
        // present; the result must carry a ModelUser under "user".
        if (resultCode == ActivityFindGiftReceiver2.RESULT_USER && requestCode == 200 && data != null) { // 转增对象
            ModelUser receiver = (ModelUser) data.getSerializableExtra("user");
            receiverNickname.setText(receiver.getUserName());
            receiverUid = receiver.getUid();
        }
    }

    /*
     * 注册转增分数的变化监听事件
     */
    private void watchScoreInput(final EditText scoreInput) {
        scoreInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only changes that start after the second character. With maxScore 500,
                // typing "1239" gives start 3 and 1239 > 500, so the text becomes "500"; "123" is
                // left alone.
                if (start > 1 && minScore != -1 && maxScore != -1) {
                    int currentScore;
                    try {
                        currentScore = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        currentScore = Integer.MAX_VALUE; // digits too many for an int: above maxScore
                    }
                    if (currentScore > maxScore) {
                        scoreInput.setText(String.valueOf(maxScore));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 这里监听edittext的文本变化事件
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Setting either bound to -1 turns off clamping both here and in onTextChanged.
                if (s == null || s.equals("") || minScore == -1 || maxScore == -1) return;
                // Empty text does not parse and leaves 0, which is never above maxScore, so nothing
                // is clamped. Digits too many for an int, for example "99999999999", are above
                // maxScore and clamped to it.
                int currentScore = 0;
                try {
                    currentScore = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    if (s.length() > 0) currentScore = Integer.MAX_VALUE;
                }

                // setText fires this watcher again with maxScore's digits, which are not above
                // maxScore, so the re-entry stops after one level and the toast shows once.
                if (currentScore > maxScore) {
                    ToastUtils.showShortResource(R.string.tip_max_transfer_score);
                    scoreInput.setText(String.valueOf(maxScore));
                }
                // setText puts the cursor at the start, so it is moved to the end to let further
                // typing append.
                scoreInput.setSelection(scoreInput.getText().toString().length());//将光标移至文字末尾
            }
        });
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_score;
    }

    private void initState() {
    }

    private void initExtras() {
    }
}
