/*
 * Starts the example game against a local back end and activates its collectors. It checks that
 * each collector sends one activation report with this package and this device's id. It then runs
 * the activation reporter directly, which must get status 1 and add a third report.
 */
package com.norlatro.layout.collect;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.norlatro.layout.control.report.ActivateReporter;
import com.pudding.phone.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class ActivateTest {

    @Test
    public void eachCollectorReportsActivationOfThisAppOnThisDevice() throws Exception {
        // The key is empty; these checks use only activation reports.
        UnifyBackend backend = UnifyBackend.start("");
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.activateCollectors(); // DouyinCollect and KsCollect, made by class name
        // Exactly two reports are awaited, one for each collector.
        until(() -> backend.received("api/activate").size() == 2);
        for (Map<String, String> report : backend.received("api/activate")) {
            assertEquals("com.elsalor.yaoling", report.get("package"));
            // The device field must match the id DeviceUtil computes for the same activity.
            assertEquals(DeviceUtil.getUniqueDeviceId(game), report.get("device"));
        }
        // -1 marks that the callback has not run yet.
        AtomicInteger status = new AtomicInteger(-1);
        new ActivateReporter(game).activate((s, answer) -> status.set(s));
        until(() -> status.get() == 1); // the back end recorded it
        // Exactly one more report, so the reporter's direct call sent a single request.
        assertEquals(3, backend.received("api/activate").size());
    }
}
