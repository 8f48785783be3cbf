/*
 * Exercises the calls a logged-in game makes besides login and pay, against OnlyBackend's local
 * servers. Each test checks what reaches the back end, the browser and the recording plug-ins.
 * OnlyBackend.start hands back the server that is already running. Only the first test in the JVM,
 * which it detects by a null user token, registers the user, ad-log and QR plug-ins, inits and
 * logs in; every later test reuses that login and builds just a fresh activity. RecUser.calls,
 * AdLogPlugin.told and the back end's received lists outlive each test, so tests clear them or
 * count them before acting.
 */
package com.zallazo.sdk.platform;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.oding.gamesdk.api.OUniApi;
import com.zallazo.sdk.IMissOrderStatus;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.YouLongMixUser;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.decision.DecisionClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.adlog.AdLogPlugin;
import standin.pc.QrScannerPlugin;

/** The logged-in game's calls beside login and pay: plug-in dispatch, the Only back end's services, the ad log. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyPlatformServicesTest {
    /**
     * Same path as the back end's decision endpoint; received(DECISION) lists the decision posts
     * in arrival order, including those left by earlier tests.
     */
    private static final String DECISION = "ads-manager/api/v1/upload/strategy/decision";
    private OnlyBackend only;
    private OnlyGameActivity game;

    /** The shipped user plug-in (its isSupportMethod decides), recording the calls that reach it. */
    public static class RecUser extends YouLongMixUser {
        /**
         * Static so the tests can read the calls whichever instance the plug-in factory built; a
         * copy-on-write list lets the SDK append while a test polls it.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        public RecUser(Activity context) {
            super(context);
        }

        @Override
        public boolean showAccountCenter() {
            // Recorded before deferring to the parent, so the record shows the call reached this
            // plug-in even if the parent then declines it.
            calls.add("showAccountCenter");
            return super.showAccountCenter();
        }

        @Override
        public void logout() { // recorded only: the channel stays signed in for the other tests
            calls.add("logout");
        }
    }

    @Before
    public void setUp() throws Exception {
        UnifyBackend.start("");
        // The back end checks signs against the key from the latest start call, so this must be
        // the key the game signs with, or every signed endpoint answers "sign error".
        only = OnlyBackend.start("only-app-key-1001");
        game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        if (OnlySDK.getInstance().getUToken() == null) { // first test of this JVM: init and log in once
            // Registered ahead of init and login so these classes are the ones the later tests
            // observe.
            PluginFactory.getInstance().setPlugin(Constants.PLUGIN_TYPE_USER, RecUser.class.getName());
            PluginFactory.getInstance().setPlugin(Constants.PLUGIN_TYPE_AD_LOG, AdLogPlugin.class.getName());
            PluginFactory.getInstance().setPlugin(Constants.PLUGIN_TYPE_PC, QrScannerPlugin.class.getName());
            game.init();
            until(() -> game.events.contains("init: 1"));
            OUniApi.signInAs("services-player", "channel-token-9");
            game.login();
            // Only the "login: 4" prefix is awaited; the rest of the event carries the user and
            // token.
            until(() -> game.events.stream().anyMatch(e -> e.startsWith("login: 4")));
        }
    }

    /**
     * The roleId r1 is what the survey page echoes back as "role r1".
     */
    private static UserExtraData role() {
        UserExtraData data = new UserExtraData();
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setServerID(1);
        data.setServerName("Server 1");
        return data;
    }

    /** The body of a 200 answer, else "HTTP <status>". */
    private static String get(String url) throws IOException {
        // A refused link (for example a 403 survey redirect) comes back as "HTTP 403", so a
        // contains check on the page text fails instead of throwing. A Scanner delimited by \A
        // returns the whole stream as one token; an empty 200 body makes next() throw
        // NoSuchElementException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200) {
            return "HTTP " + c.getResponseCode();
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * The array lets the lambda keep the intent it polled. getNextStartedActivity removes the
     * intent it returns, so successive calls yield the opened pages one by one, in the order they
     * were started.
     */
    private Intent nextBrowserPage() throws InterruptedException {
        Intent[] opened = new Intent[1];
        until(() -> (opened[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        return opened[0];
    }

    @Test
    public void userPluginGetsOnlyTheCallsItSupports() throws Exception {
        // The list is static and shared by every test, so it is cleared first.
        RecUser.calls.clear();
        OnlyPlatform.getInstance().showAccountCenter(); // YouLongMixUser doesn't support it
        OnlyPlatform.getInstance().logout();
        // The list is compared whole once logout arrives, so a recorded showAccountCenter would
        // fail the test.
        until(() -> RecUser.calls.contains("logout"));
        assertEquals(Arrays.asList("logout"), RecUser.calls);
    }

    @Test
    public void policyPagesAndTheSignedSurveyOpenInTheBrowser() throws Exception {
        // The links are fetched directly first, then the same pages are checked again through the
        // browser intents that userAgreement and privacyPolicy start.
        Map<String, String> links = OnlyPlatform.getInstance().getProtocolLinks();
        assertTrue(get(links.get("protocol")).contains("User agreement"));
        assertTrue(get(links.get("privacy")).contains("Privacy policy"));
        OnlyPlatform.getInstance().userAgreement();
        assertTrue(get(nextBrowserPage().getDataString()).contains("User agreement"));
        OnlyPlatform.getInstance().privacyPolicy();
        assertTrue(get(nextBrowserPage().getDataString()).contains("Privacy policy"));
        // The form must be published first: the redirect answers 403 for an unpublished form key,
        // an unknown user or a bad sign, and get turns that into "HTTP 403".
        only.publishSurvey("sv1", "Player survey");
        OnlyPlatform.getInstance().openSurvey("sv1", "pass-through", role());
        String page = get(nextBrowserPage().getDataString()); // the back end checks the link's sign and user
        // The page is passed as the message, so a failure shows what came back.
        assertTrue(page, page.contains("Player survey") && page.contains("role r1"));
    }

    @Test
    public void surveyFormsWelfareAndPushConsentComeFromTheBackEnd() throws Exception {
        // Forms published by earlier tests, such as sv1, may still be listed, so the check below
        // looks for sv2's entry inside the answer rather than comparing it whole.
        only.publishSurvey("sv2", "Second survey");
        List<String> answers = new CopyOnWriteArrayList<>();
        OnlyPlatform.getInstance().getSurveyForms("forms-extra", role(), answers::add);
        OnlyPlatform.getInstance().getWelfareInfo("welfare-extra", role(), answers::add);
        // Both answers are awaited together; the checks take the forms answer as the first entry
        // and the welfare answer as the second.
        until(() -> answers.size() == 2);
        assertTrue(answers.get(0), answers.get(0).contains("{\"formKey\":\"sv2\",\"title\":\"Second survey\"}"));
        JSONObject welfare = new JSONObject(answers.get(1));
        // Code 1 is the back end's success code, and the extra passed in comes back under data.
        assertEquals(1, welfare.getInt("code"));
        assertEquals("welfare-extra", welfare.getJSONObject("data").getString("extra"));

        List<ConsentResult> consent = new CopyOnWriteArrayList<>();
        // canPush(false) is reported as consent "2", as the check on the first result's data
        // shows.
        OnlyPlatform.getInstance().canPush(false, role(), consent::add);
        until(() -> consent.size() == 1);
        // Set only after the first result has arrived, so the empty answer hits the second consent
        // report alone.
        only.answerEmptyNext("push/api/1001/report/consent", 1);
        OnlyPlatform.getInstance().canPush(true, role(), consent::add);
        until(() -> consent.size() == 2);
        assertEquals(1, consent.get(0).code);
        assertEquals("2", new JSONObject(consent.get(0).data).getString("consent"));
        assertEquals(-2, consent.get(1).code); // an answer that is no JSON
    }

    @Test
    public void missedOrderStatusFollowsTheChannelsPaymentNotice() throws Exception {
        PayParams order = new PayParams();
        order.setOrderID("cp-miss-1");
        order.setPrice(600);
        order.setProductId("gem60");
        order.setProductName("60 gems");
        OnlyPlatform.getInstance().pay(game, order);
        until(() -> !"cp-miss-1".equals(order.getOrderID())); // the channel pays the back end's order
        List<Boolean> finished = new CopyOnWriteArrayList<>();
        IMissOrderStatus listener = (cpOrderId, orderId, done) -> finished.add(done);
        // Looked up by the game's id alone. The back end finds an order by orderId, or else by a
        // channelOrderId equal to the cpOrderId it was made with. Nothing is paid yet, so false
        // comes first.
        OnlySDK.getInstance().getMissOrderStatus("cp-miss-1", null, listener);
        until(() -> finished.size() == 1);
        // markPaid throws for an id it never issued, so this must be the back-end id that pay
        // wrote into the order.
        only.markPaid(order.getOrderID());
        // Now looked up by the back end's id after the payment notice, which reads finished: true.
        OnlySDK.getInstance().getMissOrderStatus(null, order.getOrderID(), listener);
        until(() -> finished.size() == 2);
        OnlySDK.getInstance().getMissOrderStatus("", "", listener); // nothing to look up
        // The third false is checked without waiting, so the empty lookup must call the listener
        // before getMissOrderStatus returns.
        assertEquals(Arrays.asList(false, true, false), finished);
    }

    @Test
    public void pushClickQrLoginAndSubscriptionState() throws Exception {
        // The back end refuses click reports that lack the psp, the registration id or the config
        // id, or that have a click time that is not positive.
        OnlySDK.getInstance().reportPushClickAsync("huawei", "reg-1", "cfg-9", 1700000000L);
        until(() -> !only.received("push/api/1001/report/click").isEmpty());
        assertEquals("cfg-9", only.received("push/api/1001/report/click").get(0).get("pushConfigId"));

        List<String> scans = new CopyOnWriteArrayList<>();
        OnlyPlatform.getInstance().authByScanQrCode((ok, code) -> scans.add(ok + " " + code)); // no code shown
        // Runs the first scan's callback on the main looper before any code is shown, so it gets
        // false and null.
        shadowOf(Looper.getMainLooper()).idle();
        QrScannerPlugin.show("qr-login-7");
        OnlyPlatform.getInstance().authByScanQrCode((ok, code) -> scans.add(ok + " " + code));
        until(() -> scans.size() == 2);
        assertEquals(Arrays.asList("false null", "true qr-login-7"), scans);

        int[] state = {0};
        OnlyPlatform.getInstance().getSubscriptionState("vip-month", s -> state[0] = s);
        until(() -> state[0] == -1); // no subscription plug-in
    }

    /**
     * Drains the main looper first, then waits on an empty task sent to DecisionClient's executor.
     * That task finishes after the work queued ahead of it, provided the executor runs tasks in
     * order. If it hangs past 20 seconds, get throws TimeoutException and the test fails.
     */
    private void decisionsDone() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DecisionClient.getExecutor().submit(() -> { }).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void purchaseReachesTheAdLogOnlyWhenTheDecisionCentreAllows() throws Exception {
        // With no limit set, the decision centre decides each request from its own fields.
        only.setUploadLimit(null);
        AdLogPlugin.told.reset();
        // Decision posts from earlier tests remain in the list, so only those after this count are
        // checked.
        int before = only.received(DECISION).size();
        // The next two decision posts get an empty 200 body. These are v-1's first try and its
        // retry during the v-2 call, as the list of asked order ids below shows: v-1, v-1, v-2.
        only.answerEmptyNext(DECISION, 2);
        OnlyPlatform.getInstance().trackVoucher("60 gems", "gem60", 600, "v-1", true);
        decisionsDone();
        assertNull(AdLogPlugin.told.lastArgs("purchase")); // undecided: cached
        OnlyPlatform.getInstance().trackVoucher("30 gems", "gem30", 300, "v-2", true);
        decisionsDone(); // v-1's retry is undecided again: cached again
        // Arguments 2 to 8 of the latest purchase call carry v-2's full amount, 300, because the
        // down rate is 0.
        assertEquals(Arrays.asList("gem30", 1, "H5", "¥", true, 300, "v-2"), AdLogPlugin.told.lastArgs("purchase").subList(2, 9));
        OnlyPlatform.getInstance().trackVoucher("30 gems", "gem30", 300, "v-2b", true);
        decisionsDone();
        // v-2 was let through on the second call; v-1 was let through on the third call's retry,
        // followed by v-2b.
        assertEquals(Arrays.asList("purchase", "purchase", "purchase"), AdLogPlugin.told.calls()); // v-2, v-1, v-2b
        // With a limit set, every decision answers uploadLimit true, so v-3 is asked once and
        // never reaches the ad log; the count stays 3.
        only.setUploadLimit("over budget");
        OnlyPlatform.getInstance().trackVoucher("60 gems", "gem60", 600, "v-3", true);
        decisionsDone();
        // Cleared at once so the calls that follow are decided normally again.
        only.setUploadLimit(null);
        assertEquals(3, AdLogPlugin.told.calls().size());
        List<Map<String, String>> asked = only.received(DECISION);
        // Each trackVoucher first asks again for every cached order, then for its own. The calls
        // ask v-1; then v-1 and v-2; then v-1 and v-2b; then v-3 alone, with nothing left cached.
        assertEquals(Arrays.asList("v-1", "v-1", "v-2", "v-1", "v-2b", "v-3"), asked.subList(before, asked.size()).stream()
                .map(r -> r.get("orderId")).collect(Collectors.toList()));
        assertTrue(only.received("gdr/api/1001/stat/event").isEmpty()); // GDR is off in the shipped params

        // At 50 percent the back end answers downAmount 600 × (100 − 50) / 100 = 300, which is the
        // amount the ad log gets below.
        only.setDownRate(50);
        OnlyPlatform.getInstance().trackVoucher("60 gems", "gem60", 600, "v-4", true);
        decisionsDone();
        // Back to 0 so later purchases are reported in full.
        only.setDownRate(0);
        assertEquals(Arrays.asList(300, "v-4"), AdLogPlugin.told.lastArgs("purchase").subList(7, 9)); // scaled down
    }
}
