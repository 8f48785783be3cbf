/*
 * Robolectric run for the OnlyPlatform example. It starts both back ends, then steps through init,
 * login as a chosen channel player, role submit, pay, logout and exit. It waits on the activity's
 * events or on what the channel and the back end recorded. Exit runs last, through
 * GameExampleRun.untilExit, because exitSDK ends with a System.exit that untilExit catches and
 * turns into the printed status.
 */
package com.elsalor.yaoling.example;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static com.elsalor.yaoling.example.GameExampleRun.waitFor;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.oding.gamesdk.api.OUniApi;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the OnlyPlatform example game under Robolectric with both back-end stand-ins running,
 * plays it once and prints what each call returned:
 * mvn -B test -Dtest=OnlyGameExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyGameExampleRun {

    @Test
    public void play() throws Exception {
        // The Unify back end is started as well, even though this game only calls OnlyPlatform.
        UnifyBackend.start("");
        OnlyBackend only = OnlyBackend.start("only-app-key-1001");
        OnlyGameActivity game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();

        game.init();
        waitFor(game.events, "init:");

        OUniApi.signInAs("only-player", "channel-token-7");
        game.login();
        waitFor(game.events, "login:");

        // Submits with data type 2, then waits until the channel has recorded a role.
        game.submitRole(2);
        until(() -> OUniApi.lastRole() != null);
        System.out.println("channel got role: " + OUniApi.lastRole().getRoleName() + " level " + OUniApi.lastRole().getRoleLevel());

        game.pay("cp-order-1", 600);
        until(() -> OUniApi.lastPayParams() != null);
        System.out.println("Only back end orders: " + only.received("ufo/api/1001/fee/order").size()
                + ", channel pays " + OUniApi.lastPayParams().getAmount());

        // Logs out through the platform directly; the result reaches the activity through its
        // onLogout.
        OnlyPlatform.getInstance().logout();
        waitFor(game.events, "logout");
        System.out.println("example done: " + game.events);
        // Must come last: the exit is turned into a status here, and nothing after it runs in this
        // play.
        System.out.println("exitSDK: the game process exits with status " + GameExampleRun.untilExit(game::exitGame));
    }
}
