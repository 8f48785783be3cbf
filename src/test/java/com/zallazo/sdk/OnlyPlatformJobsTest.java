/*
 * Tests what OnlyPlatform does once init has succeeded: login with the back-end token, the
 * real-name and forbid dialogs, login while the game is paused, hot reboot, pay, role data, the
 * bind-account listener, logout, account switching and exit. setUp starts both back ends before
 * each test, clears a channel login left by an earlier test, builds the activity and waits for
 * "init: 1". On its first run in the JVM, setUp also pays once before any login and records the
 * outcome in payBeforeLogin. The helpers wait on the events list: last() reads the newest event,
 * and login() and logout() return only once the matching event has arrived.
 */
package com.zallazo.sdk;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.GameExampleRun;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyPlatformJobsTest {
    /**
     * Token path on the Only back end; a login asks it for the game's token after the channel
     * signs in.
     */
    private static final String TOKEN = "ufo/api/1001/user/token";
    /**
     * Order path on the Only back end; pay asks it for an order before the channel pays.
     */
    private static final String ORDER = "ufo/api/1001/fee/order";
    /** What the first pay of this JVM, made after init and before any login, reached (back-end orders, channel pay). */
    private static String payBeforeLogin;
    private OnlyBackend only;
    private UnifyBackend unify;
    private ActivityController<OnlyGameActivity> controller;
    private OnlyGameActivity game;

    /** A user plug-in whose channel has no exit of its own. */
    public static class NoExitUser extends YouLongMixUser {
        public NoExitUser(Activity context) {
            super(context);
        }

        @Override
        public boolean isSupportMethod(String method) {
            // Reports exit as unsupported and passes every other method on to YouLongMixUser, so
            // the exit falls to the game itself in the last test.
            return !"exit".equals(method) && super.isSupportMethod(method);
        }
    }

    @Before
    public void setUp() throws Exception {
        unify = UnifyBackend.start("");
        only = OnlyBackend.start("only-app-key-1001");
        if (UnifySuperSDK.isLogin()) {
            UnifySuperSDK.logoutAccount(); // a previous test's channel login
        }
        controller = Robolectric.buildActivity(OnlyGameActivity.class).setup();
        game = controller.get();
        game.init();
        until(() -> game.events.contains("init: 1"));
        // The field is static, so only the first setUp in the JVM pays; later tests reuse the
        // recorded string.
        if (payBeforeLogin == null) {
            game.pay("cp-order-0", 600);
            settle();
            // For example "0 null": no order requests reached the back end, and the channel never
            // received pay params.
            payBeforeLogin = only.received(ORDER).size() + " " + OUniApi.lastPayParams();
        }
    }

    /** Runs the main looper a while, so work that should not happen has had its chance. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of draining the looper and sleeping 15 ms give roughly 300 ms for any late
        // work to appear.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    private String last() {
        // Throws on an empty events list; setUp's init always leaves at least one event.
        return game.events.get(game.events.size() - 1);
    }

    private void logout() throws InterruptedException {
        int heard = game.events.size();
        OnlyPlatform.getInstance().logout();
        // Needs a new event and needs it to be "logout", so an older "logout" at the end of the
        // list does not count.
        until(() -> game.events.size() > heard && last().equals("logout"));
    }

    /** Signs the channel in as openid and logs the game in; returns what the game heard. */
    private String login(String openid) throws InterruptedException {
        // Logs out first, because the channel refuses a second login while one is active (see the
        // toast in the hot-reboot test).
        if (UnifySuperSDK.isLogin()) {
            logout();
        }
        int heard = game.events.size();
        // A null openid also passes a null token, so the channel signs nobody in.
        OUniApi.signInAs(openid, openid == null ? null : "channel-token-" + openid);
        game.login();
        until(() -> game.events.size() > heard && last().startsWith("login:"));
        return last();
    }

    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // String.valueOf turns a null message into "null"; the result is null only when the latest
        // dialog is not an AlertDialog.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    @Test
    public void loginGetsTheBackEndTokenChannelFailureGives5AndARefusedTokenGives5WithTheTip() throws Exception {
        String heard = login("player-a");
        // Code 4, a user id of "1" followed by four digits, and a 32-character token, for example
        // "login: 4 user 10023 token " followed by 32 word characters.
        assertTrue(heard, heard.matches("login: 4 user 1\\d{4} token \\w{32}"));
        String sent = only.received(TOKEN).get(only.received(TOKEN).size() - 1).get("data");
        // The token request's data carries the channel's user name for this openid.
        assertTrue(sent, sent.contains("\"userName\":\"" + unify.usernameOf("player-a") + "\""));

        assertTrue(login(null).startsWith("login: 5")); // the channel signs nobody in

        only.failNext(TOKEN, 0, "token refused");
        int before = game.events.size();
        OUniApi.signInAs("player-a", "channel-token-a");
        game.login();
        until(() -> "token refused".equals(tip()) && game.events.size() > before);
        // Only the tip shows the refusal's text; the game just hears a failed login with user 0.
        assertTrue(last().startsWith("login: 5 user 0")); // the refused token reaches the game as a failed login
    }

    @Test
    public void realNameAndForbidShowTheirDialogsAndOnlyForbid2PassesTheToken() throws Exception {
        String first = login("player-r");
        String user = unify.usernameOf("player-r");
        // Columns: real-name flag, forbid code, forbid message, and the tip expected in the
        // dialog.
        String[][] cases = {{"true", "0", "", "请先完成实名认证"}, {"false", "1", "forbid one", "forbid one"},
                {"false", "2", "forbid two", "forbid two"}};
        for (String[] c : cases) {
            // Only the real-name flag, the forbid code and the message change between cases.
            only.setRealData(user, Boolean.parseBoolean(c[0]), 16, Integer.parseInt(c[1]), 0, c[2]);
            logout();
            int heard = game.events.size();
            game.login();
            until(() -> c[3].equals(tip()));
            settle();
            // Only forbid code 2 lets the login through (one new event); the real-name dialog and
            // forbid code 1 give the game nothing.
            assertEquals(c[3], c[1].equals("2") ? 1 : 0, game.events.size() - heard);
        }
        // In "login: 4 user X token Y", index 3 of the split is X, the back-end user id.
        assertEquals(first.split(" ")[3], last().split(" ")[3]); // forbid 2 passed the same back-end user on
    }

    @Test
    public void aPausedGameLogsInOnResumeAndHotRebootReplaysTheTokenOnce() throws Exception {
        controller.pause();
        int channelLogins = unify.received("Api/login").size();
        OUniApi.signInAs("player-p", "channel-token-p");
        game.login();
        settle();
        // While the activity is paused, the channel login has not been sent.
        assertEquals(channelLogins, unify.received("Api/login").size());
        controller.resume();
        until(() -> last().startsWith("login: 4"));

        int tokens = only.received(TOKEN).size();
        OnlyPlatform.getInstance().hotReboot();
        game.login();
        // Events 0 to 2 are init, the resumed login and the replay after hotReboot; the replay
        // must repeat the login exactly.
        until(() -> game.events.size() == 3);
        assertEquals(game.events.get(1), game.events.get(2));
        game.login(); // replayed once only: this one goes to the channel, which is still signed in
        until(() -> "FENBENEX-当前处于登录状态,请勿重复登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, game.events.size());
        // The replay reused the stored token and asked the back end for none.
        assertEquals(tokens, only.received(TOKEN).size());
    }

    @Test
    public void payOrdersFromTheBackEndThenTheChannelPaysAndAnswersMapToCodes() throws Exception {
        // A pay made before any login ordered nothing and reached no channel pay.
        assertEquals("0 null", payBeforeLogin);
        String user = login("player-pay").split(" ")[3];
        int orders = only.received(ORDER).size();
        OUniPayParams before = OUniApi.lastPayParams();
        game.pay("cp-order-9", 600);
        // Waits until the channel has received new pay params for cp-order-9.
        until(() -> OUniApi.lastPayParams() != before);
        game.pay("cp-order-10", 600); // within 2 s of the last: the channel layer cancels it
        until(() -> last().equals("pay: 33"));
        Map<String, String> order = only.received(ORDER).get(orders);
        // The back end received the game's order id, its price and the logged-in user id.
        assertEquals("cp-order-9 600 " + user, order.get("cpOrderId") + " " + order.get("price") + " " + order.get("userId"));
        // Price 600 reaches the channel as amount 6, that is, divided by 100.
        assertEquals(6, OUniApi.lastPayParams().getAmount());
        String paid = unify.received("Api/buildOrder").get(unify.received("Api/buildOrder").size() - 1).get("order");
        assertTrue(paid, paid.startsWith("1001")); // the back end's order, not the game's

        only.failNext(ORDER, 0, "out of stock");
        game.pay("cp-order-11", 600);
        until(() -> last().equals("pay: 11"));
        // A refused order reaches the game as pay code 11 and shows the back end's message as the
        // tip.
        assertEquals("out of stock", tip());

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pay stops before any order request.
        shadowOf(cm).setActiveNetworkInfo(null);
        game.pay("cp-order-12", 600);
        until(() -> last().equals("result: 0 The network now is unavailable"));
        // Orders 9, 10 and 11 reached the back end; order 12 did not.
        assertEquals(orders + 3, only.received(ORDER).size());
    }

    @Test
    public void submitExtraDataReachesTheChannelWithTheMappedTypeAndDefaults() throws Exception {
        login("player-role");
        int roles = unify.received("Api/getRole").size();
        // Level 3 data sent from the game reaches the channel with submit type 2 and dataType "2".
        game.submitRole(3);
        until(() -> unify.received("Api/getRole").size() > roles);
        OUniRoleInfo role = OUniApi.lastRole();
        assertEquals("r1 Hero 1 Server 1 12 2", role.getRoleId() + " " + role.getRoleName() + " " + role.getServiceId()
                + " " + role.getServiceName() + " " + role.getRoleLevel() + " " + role.getSubmitType());
        assertEquals("2", unify.received("Api/getRole").get(roles).get("dataType"));

        UserExtraData empty = new UserExtraData();
        empty.setDataType(5);
        // Data type 5 with no fields set.
        OnlyPlatform.getInstance().submitExtraData(empty);
        until(() -> OUniApi.lastRole() != role);
        OUniRoleInfo sent = OUniApi.lastRole();
        // Every empty text field becomes "无", the level becomes 0 and the submit type is 4.
        assertEquals("无 无 无 0 4", sent.getRoleId() + " " + sent.getRoleName() + " " + sent.getServiceName()
                + " " + sent.getRoleLevel() + " " + sent.getSubmitType());
    }

    @Test
    public void anUnansweredPermissionPromptStillInitsWithTheBindAccountListener() throws Exception {
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        meta.putString("isShowPermissionDialog", "true");
        List<String> bound = new ArrayList<>();
        OnlyPlatform.getInstance().init(game, game, (openId, type) -> bound.add(openId + " " + type));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Six seconds of looper time pass while the permission prompt is left unanswered, and init
        // must still finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the system's prompt is left open
        // The second "init: 1"; the first came from setUp.
        until(() -> game.events.stream().filter("init: 1"::equals).count() == 2);
        OnlySDK.getInstance().onBindAccount("open-9", "wx");
        assertEquals(Arrays.asList("open-9 wx"), bound);
    }

    @Test
    public void logoutSwitchAccountAndExitThroughThePluginOrTheGame() throws Exception {
        String first = login("player-x").split(" ")[3];
        OUniApi.signInAs("player-y", "channel-token-y");
        OnlyPlatform.getInstance().switchAccount(); // the old account logs out, the next one comes in as a switch
        until(() -> last().startsWith("switch account: "));
        // The switch brings in a different back-end user than the first login.
        assertNotEquals("switch account: " + first, last());

        logout();
        assertFalse(UnifySuperSDK.isLogin());

        assertEquals(0, GameExampleRun.untilExit(game::exitGame)); // the channel's exit ends the process
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // After the channel's exit, the app's next started activity is the home screen.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        PluginFactory.getInstance().setPlugin(Constants.PLUGIN_TYPE_USER, NoExitUser.class.getName());
        // Init runs again so that the new user plug-in is created.
        game.init();
        until(() -> game.events.stream().filter("init: 1"::equals).count() == 2);
        game.exitGame();
        // With no channel exit, the exit reaches the game's own handler.
        until(() -> last().equals("exit: game exits"));
    }
}
