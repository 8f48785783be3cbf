/*
 * Robolectric run for the U8 host game. It starts both back ends, then has the host log in, submit
 * a create-role event, pay, hot-reboot, log in again, log out and exit. The host keeps a growing
 * list of results with codes. heard waits for a given code to appear in that list, and the second
 * login is checked by counting results with code 4 rather than by waiting for it. Exit runs
 * through GameExampleRun.untilExit, which catches the final System.exit.
 */
package com.elsalor.yaoling.example;

import static com.elsalor.yaoling.example.GameExampleRun.until;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.oding.gamesdk.api.OUniApi;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.CrashHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the U8 host game under Robolectric with both back-end stand-ins running: the U8 host
 * stand-in loads TTSDK and makes the game's calls; prints what the host heard:
 * mvn -B test -Dtest=U8GameExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class U8GameExampleRun {

    static void heard(int code) throws InterruptedException {
        // Matches any result with this code ever recorded, so a code that was heard once satisfies
        // every later call at once.
        until(() -> U8SDK.getInstance().results().stream().anyMatch(r -> r.code == code));
    }

    @Test
    public void play() throws Exception {
        UnifyBackend.start("");
        OnlyBackend only = OnlyBackend.start("only-app-key-1001");
        U8GameActivity game = Robolectric.buildActivity(U8GameActivity.class).setup().get();
        U8SDK host = U8SDK.getInstance();

        // The channel account is chosen before init, because the login asked for just below may
        // run as soon as init ends.
        OUniApi.signInAs("u8-player", "channel-token-8");
        game.init();
        host.login(); // asked before init finishes: TTSDK runs it after init
        heard(4);
        System.out.println("crash reports carry uid " + CrashHandlers.getInstance().getSDKUID());

        // Uses event type 1 with the current time, so the created time printed for the channel is
        // one minute earlier.
        host.submitExtraData(U8GameActivity.role(1, System.currentTimeMillis()));
        until(() -> OUniApi.lastRole() != null);
        System.out.println("channel got role: " + OUniApi.lastRole().getRoleName() + " created " + OUniApi.lastRole().getRoleCreateTime());
        host.showCustomer();

        host.pay(U8GameActivity.order("u8-order-1", 6));
        until(() -> OUniApi.lastPayParams() != null);
        // Reads the price field of the first order the Only back end received, next to the amount
        // the channel was asked to pay.
        System.out.println("Only back end order price " + only.received("ufo/api/1001/fee/order").get(0).get("price")
                + ", channel pays " + OUniApi.lastPayParams().getAmount());

        host.noticeSDK("{\"funName\":\"restart\",\"data\":{}}");
        host.login(); // after a hot reboot the platform hands back the same login
        // The count must reach exactly 2: heard(4) would return at once on the first login's
        // result.
        until(() -> host.results().stream().filter(r -> r.code == 4).count() == 2);

        host.logout();
        heard(8);
        System.out.println("host heard: " + host.results());
        System.out.println("exit: the game process exits with status " + GameExampleRun.untilExit(host::exit));
    }
}
