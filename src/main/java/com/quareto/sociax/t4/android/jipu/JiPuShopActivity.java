/*
 * Shows the shop web page in a WebView and carries out payments for it. The page address is built
 * from an optional item id in the intent plus the current user's token, secret token and uid, then
 * passed through ServerConfig.getShopUrl. The page calls android_pay on the JavaScript object
 * "control" with an order JSON whose pay_type picks Alipay, checked right away, or WeChat Pay,
 * answered later as a BaseResp event over EventBus. Either way tellPage calls the page's
 * onPayResult with true or false. EventBus registration spans onCreate to onDestroy.
 */
package com.quareto.sociax.t4.android.jipu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import chailease.news.R;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.model.ModelCharge;
import com.quareto.sociax.t4.unit.UnitSociax;
import com.quareto.sociax.thinksnsbase.activity.widget.LoadingView;
import com.quareto.sociax.thinksnsbase.config.ServerConfig;
import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城网页
 */
public class JiPuShopActivity extends QuaretoAbscractActivity {
    private WebView webView;  // 网页的控件
    private Button closeButton;
    private ProgressBar progressBar;
    /**
     * Created without an app id; payByWechat registers the id taken from each order before sending
     * it.
     */
    private IWXAPI wxApi;
    /**
     * Kept so onActivityResult can forward results to it.
     */
    private ProgressChromeClient chromeClient;
    protected UnitSociax sociaxUnit;
    private String pageUrl = "";  // 要加载的网页的地址
    /**
     * Stays empty when the intent has no "id" extra, which selects the shop index page instead of
     * an item page.
     */
    private String itemId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run first, since the listener setup and initWebView use the views it
        // looks up.
        findViews();
        clickListener();
        initWebView();
        // Needed for onMessageEvent to receive the WeChat payment response; onDestroy unregisters
        // before calling super.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Tells the shop page whether its payment went through. */
    private void tellPage(final boolean paid) {
        // A javascript: address runs script in the loaded page, e.g. paid true gives
        // onPayResult(true). It is posted to the UI thread because payByAlipay calls it from a
        // worker thread.
        runOnUiThread(() -> webView.loadUrl("javascript:onPayResult(" + paid + ")"));
    }

    private void clickListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        itemId = getIntent().getStringExtra("id");
        if (!TextUtils.isEmpty(itemId)) {
            pageUrl = String.format("http://www.shop.example/Item/detail/id/%s/oauth_token/%s/oauth_token_secret/%s/uid/%s?is_app=y", itemId, Quareto.getCurrentUser().getToken(), Quareto.getCurrentUser().getSecretToken(), Quareto.getCurrentUser().getUid());
        } else {
            pageUrl = String.format("http://www.shop.example/Index/index/oauth_token/%s/oauth_token_secret/%s/uid/%s?is_app=y", Quareto.getCurrentUser().getToken(), Quareto.getCurrentUser().getSecretToken(), Quareto.getCurrentUser().getUid());
        }
        // The address actually loaded is whatever ServerConfig.getShopUrl returns for the built
        // one.
        pageUrl = ServerConfig.getShopUrl(pageUrl);
        sociaxUnit = new UnitSociax(this);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 让WebView能够执行javaScript

        // 设置支持缩放
        webSettings.setSupportZoom(true);

        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        // 扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Every load fetches the page fresh instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        chromeClient = new ProgressChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 hides the bar; any lower value shows it again if hidden, so each new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 加载中
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url
                view.loadUrl(url);
                // Returning true after loading the address here keeps links inside this WebView
                // instead of leaving the app.
                return true;
            }
        });
        // Only methods marked @JavascriptInterface are callable from the page through this object.
        webView.addJavascriptInterface(new JavascriptBridge(), "control");
    }

    private void findViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        webView = (WebView) findViewById(R.id.wv_about_us);
        closeButton = (Button) findViewById(R.id.bt_close);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.e_jipu);
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(
                R.drawable.img_back, "", this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jipu_shop;
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and reaches the base handling only when no earlier
        // page is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JavascriptBridge {

        @JavascriptInterface
        public void android_pay(String result) {
            Log.e("android_pay", "result=" + result);

            JSONObject globalOrder;
            try {
                globalOrder = new JSONObject(result);
                // Built before pay_type is checked, so a DataInvalidException from it stops an
                // Alipay order too.
                ModelCharge modelCharge = new ModelCharge(globalOrder);
                // A missing pay_type throws JSONException and an unknown one matches neither
                // branch; in both cases nothing is paid and the page gets no result.
                if ("alipaywap".equals(globalOrder.getString("pay_type")))
                    payByAlipay(globalOrder.optString("orderInfo"));
                else if ("wechatpay".equals(globalOrder.getString("pay_type")))
                    payByWechat(modelCharge);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (DataInvalidException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信支付时调用
     */
    @UiThread
    private void payByWechat(ModelCharge model) {
        Log.e("android_pay", "payByWx=");
        // Registers with the order's appid so the request below is sent under that app.
        wxApi.registerApp(model.getAppid());
        PayReq request = new PayReq();
        request.appId = model.getAppid();
        request.partnerId = model.getPartnerid();
        request.prepayId = model.getPrepayid();
        request.packageValue = model.getPackagevalue();
        request.nonceStr = model.getNoncestr();
        // The timestamp is turned into a string by concatenation with an empty string.
        request.timeStamp = "" + model.getTimestamp();
        request.sign = model.getSign();

        // Only hands the request to WeChat; the outcome comes back later as the BaseResp that
        // onMessageEvent handles.
        wxApi.sendReq(request);
    }

    /**
     * 支付宝支付时调用
     *
     */
    @WorkerThread
    public void payByAlipay(String productInfo) {
        System.out.println("modelCharge = ---------------" + productInfo);
        // pay blocks until the user finishes, which is why this runs off the UI thread. Only a
        // result string containing resultStatus={9000} counts as paid; any other result,
        // cancelling included, tells the page false.
        PayTask alipay = new PayTask(this);
        // 调用支付接口
        tellPage(alipay.pay(productInfo, true).contains("resultStatus={9000}"));
    }

    @Subscribe
    public void onMessageEvent(BaseResp event) {
        // The page hears true only for ERR_OK; the toasts below are just for the user.
        tellPage(event.errCode == BaseResp.ErrCode.ERR_OK);
        switch (event.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, getString(R.string.str_pay_success),
                        Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, getString(R.string.str_pay_cancel),
                        Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                Toast.makeText(this, getString(R.string.str_pay_error),
                        Toast.LENGTH_SHORT).show();
                break;
            // Other codes show no toast, yet the page was already told false.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so the chrome client must pick out
        // its own.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

}
