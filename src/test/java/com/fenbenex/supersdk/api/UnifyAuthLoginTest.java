/*
 * Exercises the auth and login flow of UnifySuperSDK against a UnifyBackend started for every
 * test. The SDK keeps its auth state in statics shared by every test in the JVM. Because of that,
 * only the first setUp logs in before auth and then runs the one successful auth, keeping what it
 * saw in static fields that the tests check later. Requests are counted per backend path, so the
 * assertions compare counts taken before and after a call rather than absolute values.
 */
package com.fenbenex.supersdk.api;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.oding.gamesdk.api.OUniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class UnifyAuthLoginTest {
    // The SDK keeps auth in statics: the first setUp of this JVM logs in too early, then authenticates.
    private static final List<String> authHeard = new ArrayList<>();
    /**
     * Null until the first setUp runs; after that it holds the toast and the game's events from
     * the login tried before auth, and it guards the run-once block.
     */
    private static String loginBeforeAuth;
    private UnifyBackend backend;
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        backend = UnifyBackend.start("");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        if (loginBeforeAuth == null) {
            game.login();
            // Recorded before auth so the refusal toast is captured; the space-joined form is what
            // the login test compares.
            loginBeforeAuth = ShadowToast.getTextOfLatestToast() + " " + game.events;
            // The map overrides keys from the SDK's config file, for example AppVersion 1.0.0
            // there becomes 2.0.0, which the first test checks.
            UnifySuperSDK.auth(game, map("AppVersion", "2.0.0", "Pid", "2002"), heard(authHeard));
            // Waits for the auth answer before any test runs, since the callback does not arrive
            // within the auth call.
            until(() -> !authHeard.isEmpty());
        }
    }

    /**
     * Pairs alternating arguments as key and value, so map("A", "1", "B", "2") yields {A=1, B=2}.
     * A repeated key keeps the later value, and an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Turns each auth callback into the word success or failed, appended to the given list, so
     * tests can compare the answers in order.
     */
    private static UnifyAuthCallBack heard(List<String> events) {
        return new UnifyAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                events.add("success");
            }

            @Override
            public void onAuthFailed() {
                events.add("failed");
            }
        };
    }

    /**
     * Sums requests over every path auth may use, in both letter cases, so a request sent by any
     * route changes the total.
     */
    private int requests() {
        int n = 0;
        for (String path : new String[]{"api/v1/handler", "Api/checkUpdata", "Api/hotUpdata", "api/checkUpdata"}) {
            n += backend.received(path).size();
        }
        return n;
    }

    @Test
    public void authMergesConfigFetchesKeyChecksUpdatesAndAuthsChannel() throws Exception {
        // authHeard is filled only by the first setUp, so exactly one success shows that no later
        // auth wrote into it.
        assertEquals(Arrays.asList("success"), authHeard);
        assertEquals(1, backend.received("api/v1/handler").size());
        Map<String, String> check = backend.received("Api/checkUpdata").get(0);
        assertEquals("2.0.0", check.get("version")); // the game's map beats the file's 1.0.0
        assertEquals("2002", check.get("pid"));      // and reaches the signed requests
        assertEquals("116", check.get("channel"));   // file keys the map leaves alone stay
        assertEquals("116", backend.received("Api/hotUpdata").get(0).get("deepchannel"));
        assertEquals("com.elsalor.yaoling", UnifySuperSDK.getGameId()); // the channel's auth ran

        int before = requests();
        List<String> failed = new ArrayList<>();
        // An unknown ChannelKey must fail at once: the callback list is checked without waiting,
        // and no request may follow.
        UnifySuperSDK.auth(game, map("ChannelKey", "nope"), heard(failed));
        assertEquals(Arrays.asList("failed"), failed);
        assertEquals("未找到对应聚合类型", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300); // room for a wrongly started request to arrive
        assertEquals(before, requests());
    }

    @Test
    public void loginIsChannelThenDeepLoginOnceAndFailsWithoutAccount() throws Exception {
        // Only the first setUp's login tried before auth produces this value: the refusal toast
        // followed by the still-empty event list.
        assertEquals("FENBENEX-请先初始化SDK，取消登录操作 []", loginBeforeAuth);
        UnifySuperSDK.logoutAccount();
        // Sets the identity the channel reports on its next login; the test expects these values
        // to reach Api/login unchanged.
        OUniApi.signInAs("openid-7", "channel-token-7");
        game.login();
        until(() -> !game.events.isEmpty());
        // Reads the last recorded Api/login request, the one this login just sent.
        Map<String, String> sent = backend.received("Api/login").get(backend.received("Api/login").size() - 1);
        assertEquals("openid-7", sent.get("openid"));
        assertEquals("channel-token-7", sent.get("token"));
        String token = UnifySuperSDK.getToken();
        assertFalse(token.isEmpty());
        // The token must be a real value from the login, not empty and not the literal word token.
        assertNotEquals("token", token);
        assertEquals("login: " + backend.usernameOf("openid-7") + " token " + token, game.events.get(0));
        assertEquals(backend.usernameOf("openid-7"), UnifySuperSDK.getUserName());
        List<String> again = new ArrayList<>();
        // A repeated auth with an empty map must keep the logged-in user name and token as they
        // were.
        UnifySuperSDK.auth(game, map(), heard(again));
        until(() -> !again.isEmpty());
        assertEquals(backend.usernameOf("openid-7") + " " + token, UnifySuperSDK.getUserName() + " " + UnifySuperSDK.getToken());

        game.login(); // FenbeNex.ini isCheckLogin=true
        assertEquals("FENBENEX-当前处于登录状态,请勿重复登录", ShadowToast.getTextOfLatestToast());

        UnifySuperSDK.logoutAccount();
        // With no channel account the login fails, which adds a second event and leaves the first
        // one untouched.
        OUniApi.signInAs(null, null);
        game.login();
        until(() -> game.events.size() > 1);
        assertEquals(Arrays.asList(game.events.get(0), "login: failed"), game.events);
    }
}
