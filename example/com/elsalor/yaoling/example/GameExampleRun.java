/*
 * Robolectric run that plays the Unify example game once from start to end and prints each result.
 * Its static helpers are shared with the other runs: until pumps the main looper while polling a
 * condition, waitFor polls an event list for a prefix, untilExit catches a System.exit, and
 * signedIn brings the SDK's static login state up once. The play method starts the Unify back end,
 * builds the activity, and then steps through auth, login, collector activation, role, pay, logout
 * and exit. Each step waits on a visible effect before the next one starts.
 */
package com.elsalor.yaoling.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.unify.UnifyBackend;

import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.oding.gamesdk.api.OUniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric with the back-end stand-in running, plays it once
 * and prints what each call returned:
 * mvn -B test -Dtest=GameExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class GameExampleRun {

    /** Runs the main looper until the condition holds (the SDK's requests run on background threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The time limit is 20 seconds of wall-clock time. Each pass idles the main looper so that
        // callbacks posted there can run, then sleeps 10 ms to let background threads make
        // progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the action and the main looper until the code asks the process to exit (an SDK exit
     * ends with System.exit); returns the exit status instead of letting the JVM stop.
     */
    @SuppressWarnings("removal")
    public static int untilExit(Runnable action) throws InterruptedException {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager only changes exit.
        // checkExit turns exit(status) into a SecurityException whose message is "exit " followed
        // by the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // This wait has a condition that never becomes true, so it ends only by an exception:
            // either the exit's SecurityException, which is caught below, or the timeout's
            // AssertionError, which propagates.
            until(() -> false);
            return -1;
        } catch (SecurityException e) {
            // The text "exit " is five characters long, so "exit 0" gives substring "0", which
            // parses to 0.
            return Integer.parseInt(e.getMessage().substring(5));
        } finally {
            // Puts back the earlier manager whether the action exited, timed out or threw.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Brings the game to authenticated and logged in (the SDK keeps both in statics, so this
     * runs once per JVM), then clears its heard events.
     */
    public static void signedIn(ExampleGameActivity game, String openid) throws InterruptedException {
        // Each step is skipped when the SDK already reports it as done, so calling this again in
        // the same JVM does not sign in twice.
        if (!UnifySuperSDK.isAuth()) {
            game.auth();
            until(UnifySuperSDK::isAuth);
        }
        if (!UnifySuperSDK.isLogin()) {
            // Chooses which account the channel signs in as before login runs.
            OUniApi.signInAs(openid, "channel-token");
            game.login(); // isLogin() turns true before the deep login answers: wait for the callback
            waitFor(game.events, "login:");
        }
        // Cleared so that the caller's next waitFor matches only events that arrive after sign-in.
        game.events.clear();
    }

    /**
     * Returns once any recorded event starts with the prefix, including an event that was already
     * in the list.
     */
    static void waitFor(List<String> events, String prefix) throws InterruptedException {
        until(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    @Test
    public void play() throws Exception {
        // Started before the activity is built, so the SDK's first requests find the back end
        // running.
        UnifyBackend backend = UnifyBackend.start("");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        game.auth();
        waitFor(game.events, "auth:");
        System.out.println("isAuth = " + UnifySuperSDK.isAuth());

        OUniApi.signInAs("player-openid", "channel-token-1");
        game.login();
        waitFor(game.events, "login:");
        System.out.println("isLogin = " + UnifySuperSDK.isLogin() + ", userName = " + UnifySuperSDK.getUserName()
                + ", token = " + UnifySuperSDK.getToken());
        System.out.println("gameId = " + UnifySuperSDK.getGameId() + ", channel = " + UnifySuperSDK.getDeepChannel()
                + ", pid = " + UnifySuperSDK.getPId() + ", version = " + UnifySuperSDK.getAppVersion()
                + ", screenType = " + UnifySuperSDK.getScreenType() + ", fullScreen = " + UnifySuperSDK.getFullScreen()
                + ", switch = " + UnifySuperSDK.getAccountSwitch() + ", introduction = " + UnifySuperSDK.getIntroduction());

        game.activateCollectors();
        // Waits for at least two activation requests, one per collector that activateCollectors
        // makes.
        until(() -> backend.received("api/activate").size() >= 2);
        System.out.println("back end got activations: " + backend.received("api/activate"));

        game.submitRole(1);
        // The role has reached the back end once the first "Api/getRole" request is recorded; the
        // print shows that request.
        until(() -> !backend.received("Api/getRole").isEmpty());
        System.out.println("back end got role: " + backend.received("Api/getRole").get(0));

        game.pay("order-1001", 600);
        // Done once the channel has received the pay parameters; the number of back-end orders is
        // printed next to them.
        until(() -> OUniApi.lastPayParams() != null);
        System.out.println("channel pays: " + OUniApi.lastPayParams().getProductName() + " for "
                + OUniApi.lastPayParams().getAmount() + ", back end orders: " + backend.received("Api/buildOrder").size());

        // Logs out through the SDK itself; the answer comes back through the logout callback that
        // auth registered.
        UnifySuperSDK.logoutAccount();
        waitFor(game.events, "logout:");
        game.exitGame();
        waitFor(game.events, "exit:");
        System.out.println("example done: " + game.events);
    }
}
