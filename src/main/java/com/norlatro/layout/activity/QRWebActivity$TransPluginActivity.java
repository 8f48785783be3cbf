/*
 * Hosts an H5 payment page in a WebView, hands payment-scheme links to external apps, then polls
 * the order status until it resolves or times out. initActivity reads the URL, title and order id
 * from the intent, binds the views and the WebViewClient, then loads the page. Once an external
 * WeChat or Alipay app is launched, isPayed is set, and onResume starts polling. In polling, a
 * one-shot TimerTask posts message 1 to the Handler, which runs an OrderQuery and reschedules
 * until success or 10 seconds. Each resolution path (success or cancel URL, query result, timeout,
 * confirmed cancel) finishes this activity and, if a PayCenter activity is registered, reports a
 * result string through h5PayOver.
 */
package com.norlatro.layout.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pudding.log.Logger;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.control.order.OrderQuery;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.config.PayConfig;
import com.norlatro.layout.manager.ActivityRegistry;
import com.norlatro.layout.manager.LoadingDialogManager;
import com.norlatro.layout.util.UrlUtil;
import com.norlatro.layout.util.WebSettingsUtil;
import com.norlatro.layout.util.VersionUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QRWebActivity$TransPluginActivity  extends BaseActivity {
    /**
     * Intent extra keys read in initData for the page URL, the title and the order id later passed
     * to OrderQuery.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_ORDER = "KEY_ORDER";

    private WebView mWebView;
    private RelativeLayout mContent;
    private ProgressBar mPbLoading;
    /**
     * Last failing URL from onReceivedError; message 2, posted by the script bridge, reloads it.
     */
    private String mReloadURL;
    /**
     * Host name sent as the Referer header on in-page navigations; filled from the first navigated
     * URL if the starting URL yielded an empty host.
     */
    private String mReferer;
    private String url;
    private String title;
    private String order;
    private OrderQuery orderQuery;
    /**
     * elapsedRealtime when polling began; polling ends once more than 10000 ms have passed since
     * it.
     */
    private long startTime;
    /**
     * Pending one-shot poll, replaced on each reschedule and cancelled and nulled by
     * cancelQueryOrder.
     */
    private TimerTask timerTask;
    /**
     * Set once a WeChat or Alipay app was launched; makes onResume start polling and turns a
     * timeout into h5_paying instead of h5_fail.
     */
    private boolean isPayed = false;

    @Override
    public View getContentView() {
        // Both layouts must contain the widget names looked up in initView, since the same lookups
        // run for either orientation.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay_land");
        } else {
            return ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_h5_pay");
        }
    }

    @Override
    public void initActivity() {
        // Order matters: initData sets the title and URL, initView creates mWebView, and only then
        // can initListener and the final loadUrl use the WebView.
        initData();
        initView();
        initListener();
        mWebView.loadUrl(url);
    }

    private void initData() {
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        order = getIntent().getStringExtra(KEY_ORDER);
        // The host of the starting URL becomes the Referer for later navigations.
        mReferer = UrlUtil.getHostName(url);
    }

    private void initView() {
        setTitleText(title);

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // Widgets are resolved by resource name from the inflated content view rather than by
        // generated ids.
        mWebView = (WebView)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_web");
        mContent = (RelativeLayout)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_content");
        mPbLoading = (ProgressBar)ReflectResource.getInstance(this).getWidgetView(mContentView, "mixsdk_h5_pay_progressBar");
        WebSettingsUtil.initSettings(mWebView.getSettings());
        }

    private void initListener() {
        // Page scripts can call obj.reloadURL() to reload mReloadURL.
        mWebView.addJavascriptInterface(new InJavaScriptLoacalObj(), "obj");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPbLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Empty URLs are blocked and the spinner hidden, since no page load follows.
                if (TextUtils.isEmpty(url)) {
                    mPbLoading.setVisibility(View.GONE);
                    return true;
                }
                if (TextUtils.isEmpty(mReferer)) {
                    mReferer = UrlUtil.getHostName(url);
                }

                Logger.d("即将跳转url为：" + url);
                if (url.contains("weixin://")) {
                    Logger.i("即将跳转微信支付url为：" + url);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Only a successful launch sets isPayed; if no app handles the intent,
                        // startActivity throws and the toast asks the user to install WeChat.
                        isPayed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装微信");
                    }
                } else if (UrlUtil.isAlipayUrl(url)) {
                    try {
                        // Alipay links may be intent: URIs, so parseUri builds the whole intent;
                        // the BROWSABLE category and a null component leave it to implicit
                        // resolution among browsable activities.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        isPayed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装支付宝");
                    }
                } else if (url.startsWith("baidu")) {
                    // baidu links are never opened; a toast is shown and the load is blocked.
                    ToastUtils.show("(MixSDK)请先安装百度App");
                    return true;
                } else if (url.startsWith("mqqwpa://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("(MixSDK)请先安装qq");
                    }
                } else if (!TextUtils.isEmpty(PayConfig.getInstance().getPaySuccessUrl()) && url.equals(PayConfig.getInstance().getPaySuccessUrl())) {
                    // Polling stops and this screen closes before the pay center is told
                    // h5_success.
                    cancelQueryOrder();
                    cancelActivity();

                    PayCenter$TransPluginActivity trans = (PayCenter$TransPluginActivity) ActivityRegistry.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (trans != null) {
                        trans.h5PayOver("h5_success");
                    }
                    return  true;
                } else if (!TextUtils.isEmpty(PayConfig.getInstance().getPayCancelUrl()) && url.equals(PayConfig.getInstance().getPayCancelUrl())) {
                    cancelQueryOrder();
                    cancelActivity();

                    PayCenter$TransPluginActivity trans = (PayCenter$TransPluginActivity) ActivityRegistry.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (trans != null) {
                        trans.h5PayOver("h5_cancel");
                    }
                    return  true;
                } else {
                    // On KitKat the WebView loads the URL itself, so no Referer header is added on
                    // that version.
                    if (VersionUtil.getSdkVersion() == Build.VERSION_CODES.KITKAT) {
                        return false;
                    }
                    // Loading manually lets the Referer header be attached; the final return true
                    // stops the default load.
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("Referer", mReferer);
                    mWebView.loadUrl(url, header);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Remember the failing URL, then show the bundled error page in its place.
                mReloadURL = failingUrl;
                view.loadUrl(ReflectResource.getInstance(QRWebActivity$TransPluginActivity.this).getAssetsFilePath("NorlaTroWebError.html"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Created with the activity, so timer callbacks and script bridge calls reach the WebView and
     * OrderQuery through this thread: 1 runs an order query, 2 reloads mReloadURL.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    queryOrder();
                    break;
                case 2:
                    mWebView.loadUrl(mReloadURL);
                    break;
            }
        };
    };

    /**
     * 调起查单
     */
    private void starQuery() {
        // The deadline counts from here; the non-cancelable loading dialog stays until
        // cancelQueryOrder dismisses it.
        startTime = SystemClock.elapsedRealtime();
        LoadingDialogManager.getInstance().showLoadingDialog(this, "订单查询中...").setCancelable(false);
        starTimeTask();
    }

    /**
     * 启动定时
     */
    private void starTimeTask() {
        // Cancel any pending task so at most one scheduled poll is live.
        if (null != timerTask) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The TimerTask runs on a timer thread, so it only posts message 1 after 1500 ms instead
        // of querying directly.
        new Timer().schedule(timerTask, 1500);
    }

    private void queryOrder() {
        // A previous query is cancelled before a new one is created for the same order.
        if (orderQuery != null) {
            orderQuery.cancel();
        }
        orderQuery = new OrderQuery(this);
        orderQuery.queryOrder(new ActionCallBack() {
            @Override
            public void onActionResult(int status, Object obj) {
                if (status == 1) {      // 支付成功
                    cancelQueryOrder();
                    cancelActivity();
                    PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityRegistry.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                    if (activity != null) {
                        activity.h5PayOver("h5_success");
                    }
                } else {                // 轮循
                    // Example: with instant replies, queries finish at about 1.5, 3.0, ... 10.5 s,
                    // so the seventh is the first past 10000 ms and ends the loop.
                    if (SystemClock.elapsedRealtime() - startTime > 10000) {    // 轮循超时
                        cancelQueryOrder();
                        cancelActivity();
                        PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityRegistry.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                        // With no registered pay center the timeout result is dropped after
                        // closing.
                        if (activity == null)
                            return;
                        // After a timeout, a launched payment app gives h5_paying; otherwise
                        // h5_fail.
                        if (isPayed)
                            activity.h5PayOver("h5_paying");
                        else
                            activity.h5PayOver("h5_fail");
                    } else {
                        // Not yet timed out: schedule the next poll 1500 ms out.
                        starTimeTask();
                    }
                }
            }
        }, order);
    }

    /**
     * Stops future polls and hides the loading dialog; orderQuery itself is left alone and only
     * cancelled in onDetachedFromWindow or before the next query.
     */
    private void cancelQueryOrder() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        LoadingDialogManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any outstanding order query when the window goes away.
        if (orderQuery != null) {
            orderQuery.cancel();
        }

        // 销毁Webview
        if (mWebView != null) {
            // Clear state, detach from mContent, then destroy last, since the WebView must not be
            // used after destroy.
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearView();
            mContent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never navigates WebView history; it always asks for cancel confirmation and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return false;
    }

    private void showCancelDialog() {
        // Confirming stops polling, closes the dialog and this screen, and reports h5_paying to
        // the pay center.
        LoadingDialogManager.getInstance().showPayCancelDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelQueryOrder();
                LoadingDialogManager.getInstance().dismissPayCancelDialog();
                cancelActivity();
                PayCenter$TransPluginActivity activity = (PayCenter$TransPluginActivity) ActivityRegistry.getInstance().getActivity(PayCenter$TransPluginActivity.class.getName());
                if (activity != null) {
                    activity.h5PayOver("h5_paying");
                }
            }
        });
    }

    private void cancelActivity() {
        finish();
        // The exit animation uses framework slide animations looked up by name in system
        // resources.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"), Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();

        // isPayed is never cleared, so every later resume starts a fresh poll with a new deadline.
        if (isPayed)
            starQuery();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    class InJavaScriptLoacalObj{
        @JavascriptInterface
        public void reloadURL(){
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }
}
