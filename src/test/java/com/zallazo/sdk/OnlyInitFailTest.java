/*
 * Two inits run with no Unify back end started. The first init must report code 2 because the
 * channel cannot authenticate. The second init has its launch request refused with code 0, and
 * that refusal must only show its message as a toast and add no further init result.
 */
package com.zallazo.sdk;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.only.OnlyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** One method, no Unify back end: a refused launch leaves init unfinished for the rest of the process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyInitFailTest {

    @Test
    public void initGives2WhenTheChannelCannotAuthAndARefusedLaunchOnlyShowsItsMessage() throws Exception {
        OnlyBackend only = OnlyBackend.start("only-app-key-1001");
        OnlyGameActivity game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        game.init();
        until(() -> game.events.contains("init: 2")); // the Unify back end does not answer

        only.failNext("ufo/api/1001/user/launch", 0, "app is offline");
        game.init();
        until(() -> "app is offline".equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late callback time to be posted before the looper is drained, so a stray
        // second init event would be counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.events.size());
        // One launch per init call: the refused launch is not retried.
        assertEquals(2, only.received("ufo/api/1001/user/launch").size());
    }
}
