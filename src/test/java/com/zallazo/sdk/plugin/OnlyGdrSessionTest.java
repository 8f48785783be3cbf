/*
 * Turns GDR on through developer params before init, then checks two posts to the GDR endpoint.
 * The first is a track_data event from setTrackEvent; the second is the device_end auto-track
 * event sent when the activity finishes. The first device_end post gets an empty answer, so the
 * test can see the retry after the back-off, carrying the same queued record, and the queue file
 * drained.
 */
package com.zallazo.sdk.plugin;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static com.zallazo.sdk.OnlyInitTest.developerParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** GDR switched on by the ONLY_GDR_* params: track events, and the session's device_end at app end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyGdrSessionTest {
    private static final String GDR = "gdr/api/1001/stat/event";
    private OnlyBackend only;

    /**
     * The GDR endpoint takes both kinds of event, so posts are split by their eventName field.
     */
    private List<Map<String, String>> posted(String eventName) {
        return only.received(GDR).stream().filter(p -> eventName.equals(p.get("eventName"))).collect(Collectors.toList());
    }

    private static String trackName(Map<String, String> post) throws Exception {
        // trackEventName lives inside the eventProperties JSON text, not as a post field of its
        // own.
        return new JSONObject(post.get("eventProperties")).getString("trackEventName");
    }

    @Test
    public void trackEventAndTheQueuedDeviceEndReachTheBackEndWithBackOff() throws Exception {
        UnifyBackend.start("");
        only = OnlyBackend.start("only-app-key-1001");
        ActivityController<OnlyGameActivity> run = Robolectric.buildActivity(OnlyGameActivity.class).setup();
        OnlyGameActivity game = run.get();
        developerParams(game, "ONLY_GDR_ENABLED", "true", "ONLY_GDR_AUTO_TRACK", "1"); // 1: APP_END
        game.init();
        until(() -> game.events.contains("init: 1"));

        OnlyPlatform.getInstance().setTrackEvent("level_up", new JSONObject().put("level", 3));
        until(() -> posted("track_data").size() == 1);
        assertEquals("level_up", trackName(posted("track_data").get(0)));

        run.pause().resume(); // the session starts on the first resume with GDR on
        // The empty 200 body has to count as a failure for the SDK to retry.
        only.answerEmptyNext(GDR, 1); // the first post of device_end fails
        game.finish();
        run.pause().stop();
        until(() -> posted("auto_track_data").size() == 1);
        // Taken once the first attempt is seen, so the gap measured below covers only the wait
        // before the retry; the 800 ms bound leaves room under the 1 s back-off.
        long failedAt = System.nanoTime();
        until(() -> posted("auto_track_data").size() == 2);
        assertTrue(System.nanoTime() - failedAt > 800_000_000L); // retried after the 1 s back-off
        List<Map<String, String>> ends = posted("auto_track_data");
        assertEquals("device_end", trackName(ends.get(1)));
        // Equal event times show that the retry resent the record held in the queue rather than
        // building a new one.
        assertEquals(ends.get(0).get("eventTime"), ends.get(1).get("eventTime")); // the same queued record
        File queue = new File(game.getFilesDir(), "gdr/queue.jsonl");
        // The file empties once delivery succeeds.
        until(() -> queue.length() == 0);
    }
}
