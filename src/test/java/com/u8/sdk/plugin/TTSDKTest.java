/*
 * Tests TTSDK as plugged into the U8 host, against local back ends and the OUniApi channel.
 * Results reach the test as a growing list of CallbackResult codes, and each test reads only the
 * codes added after its own starting count. Initialising the host, the channel and the platform
 * happens only once per JVM, because all three keep static state. Every later setUp only logs in
 * again when an earlier test left the user logged out. Private fields of platform singletons are
 * swapped by reflection and always restored.
 */
package com.u8.sdk.plugin;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static com.elsalor.yaoling.example.GameExampleRun.untilExit;
import static com.elsalor.yaoling.example.U8GameActivity.order;
import static com.elsalor.yaoling.example.U8GameActivity.role;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.U8GameActivity;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;
import com.u8.sdk.CallbackResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.CrashHandlers;
import com.zallazo.sdk.IPay;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.verify.OToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.customer.CustomerServicePlugin;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class TTSDKTest {
    /**
     * Order requests sent to the platform's back end; the price is checked here.
     */
    private static final String ORDER = "ufo/api/1001/fee/order";
    /**
     * Token requests sent to the platform's back end; the restart test checks that none are added.
     */
    private static final String TOKEN = "ufo/api/1001/user/token";

    /**
     * A body for swap that may throw checked exceptions, which Runnable cannot.
     */
    interface Step {
        void run() throws Exception;
    }

    // TTSDK and the platform keep their state in statics: the first setUp of this JVM inits the host.
    private static U8GameActivity first;
    /**
     * Recorded once in the first setUp, before any role exists; later tests submit roles, which
     * would change the answer.
     */
    private static boolean customerBeforeRole;
    private final U8SDK host = U8SDK.getInstance();
    private OnlyBackend only;

    @Before
    public void setUp() throws Exception {
        UnifyBackend.start("");
        // A new platform back end for each test; only counts and the last request are read from
        // it.
        only = OnlyBackend.start("only-app-key-1001");
        U8GameActivity game = Robolectric.buildActivity(U8GameActivity.class).setup().get();
        if (first == null) {
            first = game;
            // Registers the customer-service plug-in class under id 15 before init, so
            // showCustomer has a plug-in to call.
            PluginFactory.getInstance().setPlugin(15, CustomerServicePlugin.class.getName());
            OUniApi.signInAs("u8-player", "channel-token-8");
            game.init();
            // Login is asked for before init has finished; waiting for two results covers init (2)
            // and the login it then runs (4).
            host.login(); // asked before init finishes
            until(() -> host.results().size() == 2);
            host.showCustomer(); // no role yet
            // The customer call is posted to the main looper, so the looper must run before the
            // plug-in's calls are read.
            idle();
            customerBeforeRole = CustomerServicePlugin.told.calls().contains("openCustomerService");
        }
        // An earlier test may have logged out; this logs in again so every test starts logged in.
        if (!UnifySuperSDK.isLogin()) {
            OUniApi.signInAs("u8-player", "channel-token-8");
            int n = host.results().size();
            host.login();
            until(() -> host.results().size() > n);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> codesSince(int n) {
        // Codes of the results added after the first n, in the order they arrived.
        return host.results().subList(n, host.results().size()).stream().map(r -> r.code).collect(Collectors.toList());
    }

    private CallbackResult lastLogin() {
        // The newest login success (code 4); get throws if no login has succeeded yet.
        return host.results().stream().filter(r -> r.code == 4).reduce((a, b) -> b).get();
    }

    /** Runs body with owner's private field set to value, then puts the old value back. */
    private static void swap(Object owner, String field, Object value, Step body) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(owner);
        f.set(owner, value);
        try {
            body.run();
        } finally {
            // Restored in finally, so a failing body cannot leave the replacement in a singleton
            // that later tests share.
            f.set(owner, old);
        }
    }

    @Test
    public void initIsHeardAs2AndRunsTheLoginAskedBeforeIt_failureIs1() {
        assertEquals(Arrays.asList(2, 4), codesSince(0).subList(0, 2)); // setUp's first login waited for init
        // Only one launch request went out, so the second init that login set off was not sent.
        assertEquals(1, only.received("ufo/api/1001/user/launch").size()); // the login's second init was dropped
        int n = host.results().size();
        // A platform result of 2 with a failure text must become host code 1.
        OnlySDK.getInstance().onResult(2, "init fail"); // the platform's plug-in reports a failed init
        idle();
        assertEquals(Arrays.asList(1), codesSince(n));
    }

    @Test
    public void loginIsHeardAs4WithTheBackEndsUserAndToken_failureAs5() throws Exception {
        CallbackResult ok = lastLogin();
        OToken token = OnlySDK.getInstance().getUToken();
        assertEquals(String.valueOf(token.getUserID()), ok.userId);
        assertEquals(token.getToken(), ok.token);
        JSONObject json = new JSONObject(ok.extra);
        assertEquals(ok.userId, json.getString("userId"));
        assertEquals(ok.token, json.getString("token"));
        // The extra JSON repeats userId and token and adds channelId "116".
        assertEquals("116", json.getString("channelId"));
        // The crash handler is given the logged-in user id.
        assertEquals(ok.userId, CrashHandlers.getInstance().getSDKUID());

        host.logout();
        // A null channel sign-in makes the next login fail.
        OUniApi.signInAs(null, null);
        int n = host.results().size();
        host.login();
        until(() -> codesSince(n).contains(5));
        // Logout is heard as 8, then the failed login as 5.
        assertEquals(Arrays.asList(8, 5), codesSince(n));
    }

    @Test
    public void payOrdersAtPriceTimes100AndThePlatformsAnswersAreHeardAs6Or7() throws Exception {
        int orders = only.received(ORDER).size();
        OUniPayParams before = OUniApi.lastPayParams();
        host.pay(order("u8-order-1", 6));
        // The channel call is seen through a new pay-params object, compared by identity with the
        // one before.
        until(() -> OUniApi.lastPayParams() != before);
        Map<String, String> sent = only.received(ORDER).get(orders);
        assertEquals("u8-order-1", sent.get("cpOrderId"));
        // Price 6 goes to the back end as "600" (6 × 100), while the channel receives the plain
        // amount 6.
        assertEquals("600", sent.get("price"));
        assertEquals("gem60", sent.get("productId"));
        assertEquals(6, OUniApi.lastPayParams().getAmount());

        int n = host.results().size();
        // A price of 0 is refused by the back end; the wait ends with that failure's result.
        host.pay(order("u8-order-2", 0)); // the back end refuses it: pay failed
        until(() -> host.results().size() > n);
        for (int code : new int[]{10, 33, 34, 35}) {
            OnlySDK.getInstance().onResult(code, "channel"); // paid, cancelled, error, delivered
        }
        idle();
        // Five events add only four codes, so at least one of the four platform answers adds none.
        assertEquals(Arrays.asList(7, 6, 7, 7), codesSince(n));
    }

    @Test
    public void payHandsThePayPluginRatio10AndBuyNum1() throws Exception {
        List<PayParams> paid = new ArrayList<>();
        IPay recorder = new IPay() {
            @Override
            public void pay(PayParams data) {
                paid.add(data);
            }

            @Override
            public boolean isSupportMethod(String method) {
                return true;
            }
        };
        // The pay plug-in is replaced by a recorder, so the platform's own pay screen is never
        // called.
        swap(OnlyPay.getInstance(), "iPay", recorder, () -> {
            host.pay(order("u8-order-3", 7));
            until(() -> !paid.isEmpty());
        });
        String p = paid.get(0).toString();
        // Price 7 becomes 700 in the pay params, with ratio 10 and buyNum 1.
        assertTrue(p, p.contains("productName=60 gems, productDesc=60 gems, price=700, ratio=10, buyNum=1, coinNum=60"));
        assertTrue(p, p.contains("roleId=r1, roleName=Hero, roleLevel=12, vip=3, payNotifyUrl=http://127.0.0.1:18080/notify"));
        assertTrue(p, p.contains("payType=1, extension=u8-example"));
    }

    @Test
    public void roleEvents1To4ReachTheChannelWithTheirTypeAndSeconds_othersAndBadJsonDoNot() {
        // Events 1 and 2 keep their number as the submit type; events 3 and 4 swap.
        int[][] submitType = {{1, 1}, {2, 2}, {3, 4}, {4, 3}}; // event type -> the channel's submit type
        for (int[] t : submitType) {
            host.submitExtraData(role(t[0], 1234567));
            idle();
            OUniRoleInfo got = OUniApi.lastRole();
            assertEquals(t[1], got.getSubmitType());
            assertEquals(t[0] == 1 ? "1234" : "1174", got.getRoleCreateTime()); // create: now; else createTime
            assertEquals("Hero", got.getRoleName());
        }
        OUniRoleInfo last = OUniApi.lastRole();
        // Types 5, 6, 7 and 9 and text that is not JSON must leave the last role reported to the
        // channel the same object.
        for (int type : new int[]{5, 6, 7, 9}) {
            host.submitExtraData(role(type, 1234567));
        }
        host.submitExtraData("{not json");
        idle();
        assertSame(last, OUniApi.lastRole());
        // The bad JSON is logged under the tag u8sdk, with its JSONException attached.
        assertTrue(ShadowLog.getLogsForTag("u8sdk").stream()
                .anyMatch(l -> l.msg.equals("role report failed") && l.throwable instanceof JSONException));
    }

    @Test
    public void showCustomerOpensCustomerServiceOnlyAfterARole() {
        assertFalse(customerBeforeRole);
        // Submitting a role is what lets showCustomer open customer service.
        host.submitExtraData(role(2, 1234567));
        host.showCustomer();
        idle();
        assertTrue(CustomerServicePlugin.told.calls().contains("openCustomerService"));
    }

    @Test
    public void exitRunsThePlatformsExit_orAsksFirstWhenThePlatformHasNone() throws Exception {
        // untilExit returns the exit status; 0 means the platform's own exit ran.
        assertEquals(0, untilExit(host::exit));
        // With no user plug-in the platform has no exit of its own, and the host must ask first.
        swap(OnlyUser.getInstance(), "iUser", null, () -> {
            host.exit();
            idle();
            AlertDialog stay = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("退出确认", shadowOf(stay).getTitle());
            // The positive button keeps the game: the dialog closes and the first activity is not
            // finishing.
            stay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(stay.isShowing());
            assertFalse(first.isFinishing());
            host.exit();
            idle();
            AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
            // The neutral button leaves: the process exits with status 0 and the first activity is
            // finishing.
            assertEquals(0, untilExit(() -> leave.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()));
            assertTrue(first.isFinishing());
        });
    }

    @Test
    public void restartReplaysTheLoginWithoutTheBackEnd_loginOutIsHeardAs8() throws Exception {
        CallbackResult login = lastLogin();
        int tokens = only.received(TOKEN).size();
        int n = host.results().size();
        host.noticeSDK("{\"funName\":\"restart\"}"); // no "data": ignored, so the channel refuses a second login
        host.login();
        idle();
        assertEquals("FENBENEX-当前处于登录状态,请勿重复登录", ShadowToast.getTextOfLatestToast());
        // With a data object the restart is accepted, and the next login replays the stored login.
        host.noticeSDK("{\"funName\":\"restart\",\"data\":{}}");
        host.login();
        until(() -> host.results().size() > n);
        // The replayed login carries the same user id and token as the stored one.
        assertEquals(login.userId + login.token, lastLogin().userId + lastLogin().token);
        host.logout();
        until(() -> host.results().size() > n + 1);
        assertEquals(Arrays.asList(4, 8), codesSince(n));
        // The replayed login sent no new token request to the back end.
        assertEquals(tokens, only.received(TOKEN).size());
    }

    @Test
    public void hostActivityEventsReachOnlySDKThroughTheListenerTTSDKSet() throws Exception {
        // Each entry runs one host lifecycle call; the name of the platform's last event is read
        // after each one.
        Runnable[] events = {host::onPause, host::onStop, host::onRestart, host::onStart, host::onResume,
                () -> host.onNewIntent(new Intent()), () -> host.onActivityResult(1, 0, null),
                () -> host.onRequestPermissionsResult(1, new String[0], new int[0]), host::onDestroy, host::onBackPressed};
        List<String> heard = new ArrayList<>();
        for (Runnable event : events) {
            event.run();
            heard.add(OUniApi.lastEvent());
        }
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onDestroy", "onDestroy"), heard); // the back key is ignored
        assertEquals(0, untilExit(host::dispatchKeyEvent)); // a key event starts the exit
    }
}
