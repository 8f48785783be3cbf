/*
 * Registers six outside-service plug-ins and inits a fresh game activity before each test. The
 * tests then drive logins and platform calls and read the game's events, the plug-ins' recorded
 * calls and OnlyBackend's received requests. Every login goes through login(), which logs out any
 * account still signed in, signs the channel in as the given player and waits for the expected
 * event. Each test signs in its own player name, so it doesn't pick up another test's user.
 */
package com.zallazo.sdk.plugin;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static com.zallazo.sdk.OnlyInitTest.developerParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.oding.gamesdk.api.OUniApi;
import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.activitys.XLoginActivity;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import standin.adtrack.AdTrackPlugin;
import standin.advertise.AdvertisePlugin;
import standin.customer.CustomerServicePlugin;
import standin.push.PushPlugin;
import standin.realname.RealNamePlugin;
import standin.review.ReviewPlugin;

/** OnlySDK's outside-service plug-ins (real name, review, customer service, video ad, ad track, push) and the reports beside login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyPluginJobsTest {
    /**
     * The token endpoint; failNext on it gives the next login the chosen error code.
     */
    private static final String TOKEN = "ufo/api/1001/user/token";
    private static final String DISTINCT = "ufo/api/1001/thinking/reportDistinctId";
    private OnlyBackend only;
    private UnifyBackend unify;
    private OnlyGameActivity game;

    @Before
    public void setUp() throws Exception {
        unify = UnifyBackend.start("");
        only = OnlyBackend.start("only-app-key-1001");
        // A channel login left over from an earlier test is ended before the plug-ins are set and
        // init runs.
        if (UnifySuperSDK.isLogin()) {
            UnifySuperSDK.logoutAccount(); // a previous test's channel login
        }
        PluginFactory plugins = PluginFactory.getInstance();
        plugins.setPlugin(Constants.PLUGIN_TYPE_REAL_NAME, RealNamePlugin.class.getName());
        plugins.setPlugin(Constants.PLUGIN_TYPE_REVIEW, ReviewPlugin.class.getName());
        plugins.setPlugin(Constants.PLUGIN_TYPE_CUSTOMER, CustomerServicePlugin.class.getName());
        plugins.setPlugin(Constants.PLUGIN_TYPE_ADVERTISE, AdvertisePlugin.class.getName());
        plugins.setPlugin(Constants.PLUGIN_TYPE_ADTRACK, AdTrackPlugin.class.getName());
        plugins.setPlugin(Constants.PLUGIN_TYPE_PUSH, PushPlugin.class.getName());
        game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        game.init();
        until(() -> game.events.contains("init: 1"));
    }

    private String last() {
        return game.events.get(game.events.size() - 1);
    }

    /** Runs action and waits for the game to hear an event starting with prefix; returns it. */
    private String hear(Runnable action, String prefix) throws InterruptedException {
        // The count is taken before the action, so only an event added afterwards can end the
        // wait, and that newest event must also carry the prefix.
        int heard = game.events.size();
        action.run();
        until(() -> game.events.size() > heard && last().startsWith(prefix));
        return last();
    }

    /** Signs the channel in as openid and logs the game in (after logging out any earlier account); the back-end user id. */
    private String login(String openid, String prefix) throws InterruptedException {
        // Logging out first lets the same player sign in again and get a fresh token answer.
        if (UnifySuperSDK.isLogin()) {
            hear(OnlyPlatform.getInstance()::logout, "logout");
        }
        OUniApi.signInAs(openid, "channel-token-" + openid);
        // The login event reads "login: 4 user <id> token ...", so callers take split(" ")[3] as
        // the user id. The prefix lets a caller await a refusal (28) or an expired login (5)
        // instead of success.
        return hear(game::login, prefix);
    }

    private static Map<String, String> lastOf(OnlyBackend only, String path) throws InterruptedException {
        // Waits for at least one request on the path, then returns the newest.
        until(() -> !only.received(path).isEmpty());
        return only.received(path).get(only.received(path).size() - 1);
    }

    @Test
    public void realNameGoesToThePluginWhichReports28OrReports27AndReleasesTheLogin() throws Exception {
        login("real-a", "login: 4");
        // realData is keyed by the channel user id, which is taken from the Unify back end;
        // real-name checks are on, with age 0 and no ban.
        only.setRealData(unify.usernameOf("real-a"), true, 0, 0, 0, "");
        // With no identity entered, the plug-in refuses: the game hears result 28, then logout,
        // and the login doesn't complete.
        RealNamePlugin.enterIdentity(null, null);
        String refused = "result: 28 {\"age\":0,\"msg\":\"no identity entered\"}";
        assertEquals(refused, login("real-a", "result: 28"));
        RealNamePlugin.enterIdentity("Li Lei", "110105199001011232");
        // The expected age is worked out as whole years up to today, so it stays correct as time
        // passes.
        int age = Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
        String user = login("real-a", "login: 4").split(" ")[3];
        // The real-name success must come directly before the login success of that same user.
        int at = game.events.indexOf("result: 27 {\"age\":" + age + ",\"msg\":\"实名认证成功！\"}");
        assertTrue(game.events.get(at + 1).startsWith("login: 4 user " + user + " token "));
        // The refused login is followed at once by logout, which releases it.
        assertEquals("logout", game.events.get(game.events.indexOf(refused) + 1));
    }

    @Test
    public void reviewCustomerServiceVideoAdAndAdTrackCallsReachTheirPlugins() throws Exception {
        String user = login("track-a", "login: 4").split(" ")[3];
        // On a first login the back end answers newUser true, and the ad-track plug-in gets a reg
        // call with the user id.
        assertEquals(Collections.singletonList(user), AdTrackPlugin.told.lastArgs("reg")); // a new user registers

        UserExtraData role = new UserExtraData();
        AdvertiseEntity ad = new AdvertiseEntity();
        // The player closes the video early, which the game hears as "ad: 1".
        AdvertisePlugin.playerWatches(false);
        OnlyPlatform.getInstance().showShare(game);
        OnlyPlatform.getInstance().openStoreReview();
        OnlyPlatform.getInstance().openCustomerService(role);
        OnlyPlatform.getInstance().showVideoAd(ad);
        // Runs whatever these calls posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showShare", "openStoreReview"), ReviewPlugin.told.calls());
        // assertSame checks that the very objects given to the platform arrive at the plug-ins.
        assertSame(game, ReviewPlugin.told.lastArgs("showShare").get(0));
        assertSame(role, CustomerServicePlugin.told.lastArgs("openCustomerService").get(0));
        assertSame(ad, AdvertisePlugin.told.lastArgs("loadVideo").get(0));
        assertTrue(game.events.contains("ad: 1")); // closed early

        hear(OnlyPlatform.getInstance()::logout, "logout");
        // Logout is also passed on to the customer-service plug-in.
        assertTrue(CustomerServicePlugin.told.calls().contains("logout"));
    }

    @Test
    public void eachLoginReportsThePushRegistrationAndLogoutTheOnlineTime() throws Exception {
        developerParams(game, "ONLY_AUTH_URL", OnlySDK.getInstance().getAuthURL()); // the token URL, now set explicitly
        // Earlier logins also report the distinct id, so the count is taken first.
        int distinct = only.received(DISTINCT).size();
        String user = login("push-a", "login: 4").split(" ")[3];
        until(() -> only.received(DISTINCT).size() > distinct);
        assertEquals(user, lastOf(only, DISTINCT).get("userId"));
        // The push registration is reported for the same user, with a non-empty registration id.
        Map<String, String> psp = lastOf(only, "push/api/1001/report/psp");
        assertEquals(user + " standin", psp.get("userId") + " " + psp.get("psp"));
        assertTrue(psp.get("pushRegId").length() > 0);

        // Moves Robolectric's clock 90 s ahead, which the logout's online-time report shows as 90.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        hear(OnlyPlatform.getInstance()::logout, "logout");
        Map<String, String> online = lastOf(only, "ufo/api/1001/user/report");
        assertEquals(user + " 90", online.get("userId") + " " + online.get("onlineTime"));
    }

    @Test
    public void anExpiredLoginOpensTheLoginScreenWhoseButtonLogsInAfresh() throws Exception {
        String user = login("expired-a", "login: 4").split(" ")[3];
        // Code 31 on the next token request turns the second login into "login: 5" and opens
        // XLoginActivity.
        only.failNext(TOKEN, 31, "login expired");
        assertTrue(login("expired-a", "login: 5").startsWith("login: 5"));
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(XLoginActivity.class.getName(), screen.getComponent().getClassName());

        // The screen is built from the very intent the game started, so it gets that intent's
        // extras.
        XLoginActivity expired = Robolectric.buildActivity(XLoginActivity.class, screen).setup().get();
        ViewGroup content = expired.findViewById(android.R.id.content);
        int tokens = only.received(TOKEN).size();
        // The second child of the content's first layout is clicked. It makes exactly one more
        // token request and logs the same user back in.
        String again = hear(((LinearLayout) content.getChildAt(0)).getChildAt(1)::performClick, "login: 4");
        assertEquals(user, again.split(" ")[3]);
        assertEquals(tokens + 1, only.received(TOKEN).size());
    }
}
