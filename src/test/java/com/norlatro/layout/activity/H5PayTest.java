/*
 * Drives H5 payment through the pay centre and the web page it starts, using a local back end that
 * answers order queries. Each test opens a fresh centre and page for its own order. It then feeds
 * URLs to the page's WebViewClient, pauses and resumes the page as if a wallet app had been
 * visited, and advances the main looper. The result is read from what the centre finishes with.
 * The covered paths are: payment polled on resume, a timeout after ten seconds, configured success
 * and cancel URLs, leaving with the back key, landscape layout, and the error page's reload.
 */
package com.norlatro.layout.activity;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.R;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.norlatro.layout.manager.ActivityRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class H5PayTest {
    /**
     * The order id is appended, so each test's page URL is unique and can be checked against the
     * last loaded URL.
     */
    private static final String PAGE = "https://pay.example/h5?order=";
    private UnifyBackend backend;
    private PayCenter$TransPluginActivity center;
    private ActivityController<QRWebActivity$TransPluginActivity> page;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        // An empty key is enough here; these tests only use order queries and marking orders paid.
        backend = UnifyBackend.start("");
    }

    /** The game opens the pay centre for the order; the centre opens the H5 page, which loads the pay URL. */
    private void open(String order) {
        Intent pay = new Intent().putExtra(QRWebActivity$TransPluginActivity.KEY_URL, PAGE + order)
                .putExtra(QRWebActivity$TransPluginActivity.KEY_TITLE, "Pay " + order)
                .putExtra(QRWebActivity$TransPluginActivity.KEY_ORDER, order);
        // The centre starts the web page itself; the test only builds that page from the intent
        // the centre started.
        center = Robolectric.buildActivity(PayCenter$TransPluginActivity.class, pay).setup().get();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(QRWebActivity$TransPluginActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not just the activity, so tests can pause and resume the page.
        page = Robolectric.buildActivity(QRWebActivity$TransPluginActivity.class, next).setup();
        web = page.get().findViewById(R.id.mixsdk_h5_pay_web);
        assertEquals(PAGE + order, shadowOf(web).getLastLoadedUrl());
    }

    private boolean go(String url) {
        // A true answer means the client took the URL itself, either loading it or starting
        // another app, and the WebView does not load it.
        return client().shouldOverrideUrlLoading(web, url);
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private boolean queried(String order) {
        // Scans every query the back end has received, so it proves only that the order was
        // queried at least once.
        return backend.received("api/h5/queryOrder").stream().anyMatch(q -> order.equals(q.get("order")));
    }

    /** Waits for the centre to finish and returns the page's outcome it finished with. */
    private String outcome(int resultCode) throws InterruptedException {
        // Only the centre's finishing is awaited; by then the page must already be finishing too.
        until(center::isFinishing);
        assertTrue(page.get().isFinishing());
        assertEquals(resultCode, shadowOf(center).getResultCode());
        // The outcome is a string extra on the result intent: h5_success, h5_paying or h5_cancel
        // in these tests.
        return shadowOf(center).getResultIntent().getStringExtra(PayCenter$TransPluginActivity.KEY_PAY_RESULT);
    }

    @Test
    public void weixinPayPollsOrderOnResumeAndReportsSuccessOncePaid() throws Exception {
        open("h5-1");
        // An http(s) link is taken by the client and loaded again by it.
        assertTrue(go("https://pay.example/next"));
        assertEquals("https://pay.example/next", shadowOf(web).getLastLoadedUrl());
        // The Referer header holds only the host of the pay page, not its full URL.
        assertEquals("pay.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // A weixin: URL is not loaded; it becomes a VIEW intent carrying the same URI.
        assertTrue(go("weixin://wap/pay?prepayid=1"));
        Intent wallet = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), wallet.getData());
        // Without a qualifier the page uses the portrait layout, where the WebView fills the
        // width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width); // portrait page
        // Polling begins when the page resumes after the wallet app.
        page.pause().resume(); // back from WeChat
        until(() -> queried("h5-1")); // answered unpaid: polling goes on
        backend.markPaid("h5-1");
        assertEquals("h5_success", outcome(Activity.RESULT_OK));
    }

    @Test
    public void alipayPayStillUnpaidAfterTenSecondsReportsPaying() throws Exception {
        open("h5-2");
        assertTrue(go("alipays://platformapi/startapp?appId=1"));
        Intent wallet = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("alipays", wallet.getScheme());
        // An alipays: URL is launched as a browsable intent, not only a plain VIEW.
        assertTrue(wallet.hasCategory(Intent.CATEGORY_BROWSABLE));
        page.pause().resume();
        // Eleven seconds of main-looper time pass the ten-second poll limit while the order is
        // still unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("h5_paying", outcome(Activity.RESULT_CANCELED));
        assertTrue(queried("h5-2"));
    }

    @Test
    public void aPollAnsweredAfterTheCentreIsGoneClosesThePage() throws Exception {
        // Each pass opens a new centre and page, replacing the fields, so both orders are checked
        // the same way.
        for (String order : new String[]{"h5-8", "h5-9"}) { // paid, then still unpaid at ten seconds
            open(order);
            assertTrue(go("weixin://wap/pay?prepayid=" + order));
            // Once the centre is unregistered, the poll answer has no centre to report to, and the
            // page must close itself anyway.
            ActivityRegistry.getInstance().unregister(center); // the system destroyed the centre
            if (order.equals("h5-8")) {
                backend.markPaid(order);
            }
            page.pause().resume();
            // The page must close in both cases: a paid order, or the limit reached while unpaid.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            until(page.get()::isFinishing);
        }
    }

    @Test
    public void configuredSuccessAndCancelUrlsReportTheirOutcome() throws Exception {
        open("h5-3");
        assertTrue(go("https://gateway.example/h5pay/success"));
        assertEquals("h5_success", outcome(Activity.RESULT_OK));
        open("h5-4");
        assertTrue(go("https://gateway.example/h5pay/cancel"));
        assertEquals("h5_cancel", outcome(Activity.RESULT_CANCELED));
        assertFalse(queried("h5-3") || queried("h5-4"));
    }

    @Test
    public void backAsksToLeaveAndLeavingReportsPaying() throws Exception {
        open("h5-5");
        // The back key is consumed and opens a confirmation dialog instead of finishing the page.
        assertTrue(page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.get().isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("h5_paying", outcome(Activity.RESULT_CANCELED));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeGameGetsTheLandscapePage() {
        open("h5-7");
        assertTrue(web.getLayoutParams().width > 0); // mixsdk_activity_h5_pay_land: a fixed-width column
    }

    @Test
    public void loadErrorShowsErrorPageWhoseReloadLoadsTheFailedUrl() throws Exception {
        open("h5-6");
        // The four-argument error callback carries the failing URL, which is not the page URL the
        // test opened.
        client().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://pay.example/step2");
        assertEquals("file:///android_asset/NorlaTroWebError.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.get().getAssets().open("NorlaTroWebError.html")) {
            // The bundled error page calls reloadURL on the interface registered as "obj", so the
            // real page and the interface must agree on that name.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("obj.reloadURL()"));
        }
        ((QRWebActivity$TransPluginActivity.InJavaScriptLoacalObj) shadowOf(web).getJavascriptInterface("obj")).reloadURL();
        // reloadURL does not load on the calling thread; the looper must run before the URL
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        // The reload goes to the URL that failed, not to the one the page was opened with.
        assertEquals("https://pay.example/step2", shadowOf(web).getLastLoadedUrl());
    }
}
