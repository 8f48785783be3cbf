/*
 * Tests OnlySDK's init path against the Only and Unify back ends: the privacy and permission
 * dialogs, the network-error retry after an empty or data-less launch answer, plug-in creation and
 * channel auth, a survey opened before login, and init success held back until the analytics
 * device submit is done. setUp starts both back ends before each test. game() builds and idles a
 * fresh OnlyGameActivity whose init results land in its events list. developerParams swaps
 * OnlySDK's private developer params through reflection. Request counts are compared against a
 * baseline taken before each action rather than against zero.
 */
package com.zallazo.sdk;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.oding.gamesdk.api.OUniApi;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.plugin.OnlyAdLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import standin.adlog.AdLogPlugin;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlyInitTest {
    /**
     * The launch path on the Only back end; every init sends one request here, plus one per retry.
     */
    private static final String LAUNCH = "ufo/api/1001/user/launch";
    private OnlyBackend only;
    private UnifyBackend unify;
    private Application app;

    @Before
    public void setUp() throws Exception {
        unify = UnifyBackend.start("");
        only = OnlyBackend.start("only-app-key-1001");
        app = RuntimeEnvironment.getApplication();
    }

    private OnlyGameActivity game() {
        OnlyGameActivity game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        // Runs whatever the activity posted while it was being created, so the test starts from a
        // quiet main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Gives OnlySDK the shipped developer params with these keys set to these values. */
    public static void developerParams(Context context, String... keysAndValues) throws ReflectiveOperationException {
        // Starts from the shipped asset properties, so every key not listed keeps its shipped
        // value.
        Map<String, String> params = SDKTools.getAssetPropConfig(context, "only_developer_config.properties");
        // Reads keysAndValues as key, value pairs; an odd count makes keysAndValues[i + 1] go past
        // the end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // developInfo is private, so it is replaced through reflection on the singleton, and every
        // later OnlySDK call in this test sees the new params.
        Field developInfo = OnlySDK.class.getDeclaredField("developInfo");
        developInfo.setAccessible(true);
        developInfo.set(OnlySDK.getInstance(), new SDKParams(params));
    }

    private int id(String name) {
        // Resources.getIdentifier gives 0 when no view id has this name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private long heard(OnlyGameActivity game, String event) {
        // Counts exact matches only, so a second "init: 1" makes this 2, which tells a second init
        // apart from the first.
        return game.events.stream().filter(event::equals).count();
    }

    @Test
    public void initShowsPrivacyAndPermissionOnceRetriesEmptyLaunchAndInitsPluginsAndChannel() throws Exception {
        // The package info's meta-data is mutable here, so the flags set below are what the SDK
        // finds when init reads the manifest meta-data.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("isShowPrivacyDialog", "true");
        meta.putString("isShowPermissionDialog", "true");
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        PluginFactory.getInstance().setPlugin(Constants.PLUGIN_TYPE_AD_LOG, AdLogPlugin.class.getName());
        // Only the next launch answer is empty; the retry after it gets a normal answer.
        only.answerEmptyNext(LAUNCH, 1);
        int launches = only.received(LAUNCH).size();
        int channelAuths = unify.received("Api/checkUpdata").size();
        OnlyGameActivity game = game();

        game.init();
        // The privacy dialog comes first, and its text must name the user agreement and the
        // privacy policy.
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(id("tv_dialog_content"));
        assertTrue(text.getText().toString().contains("《用户协议》和《隐私政策》"));
        privacy.findViewById(id("btn_ok")).performClick();
        // Waits for a different dialog to become the latest one, meaning the next step has shown
        // its dialog.
        until(() -> ShadowDialog.getLatestDialog() != privacy);
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请", shadowOf(permission).getTitle());
        permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() != permission);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog(); // the launch answered empty
        assertEquals("网络异常", shadowOf(retry).getTitle());
        // One launch so far: it ran after the permission step and answered empty.
        assertEquals(launches + 1, only.received(LAUNCH).size());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> heard(game, "init: 1") == 1);
        // The retry sent a second launch, which answered normally and produced init code 1.
        assertEquals(launches + 2, only.received(LAUNCH).size());
        assertTrue(OnlyAdLog.getInstance().isSupport("createOrder")); // a plug-in late in the list was made
        assertEquals("init", AdLogPlugin.told.calls().get(0)); // and started
        assertEquals("onCreate", OUniApi.lastEvent()); // the plug-in block ran to its end (onCreate to the channel)
        assertEquals(channelAuths + 1, unify.received("Api/checkUpdata").size()); // UnifySuperSDK.auth ran

        game.init(); // consent and the permission answer are remembered: no dialog again
        until(() -> heard(game, "init: 1") == 2);
        // The latest dialog is still the retry dialog, which proves no privacy or permission
        // dialog was shown this time.
        assertSame(retry, ShadowDialog.getLatestDialog());
        assertEquals(launches + 3, only.received(LAUNCH).size());
    }

    @Test
    public void aLaunchAnswerWithoutItsDataOffersTheRetry() throws Exception {
        only.failNext(LAUNCH, 1, "no data"); // code 1 but no "data" object
        OnlyGameActivity game = game();
        game.init();
        // Any dialog at all means the launch answer has been handled.
        until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("网络异常", shadowOf(retry).getTitle());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> heard(game, "init: 1") == 1);
    }

    @Test
    public void aSurveyBeforeLoginOpensNothing() {
        OnlyGameActivity game = game();
        OnlyPlatform.getInstance().openSurvey("sv1", "pass-through", new UserExtraData());
        shadowOf(Looper.getMainLooper()).idle(); // no token, no signed link: nothing to parse
        // Opening the survey must start no activity while no user is logged in.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void initSuccessWaitsForTheAnalyticsDeviceSubmit() throws Exception {
        // Turns analytics on, which makes init send a device submit to the Only back end.
        developerParams(app, "ONLY_ANALYTICS", "true");
        OnlyGameActivity game = game();
        int submits = only.received("").size();
        OnlySDK.getInstance().channelInit = false; // else another test's init lets ODManager deliver early

        game.init();
        // Sleeps in 5 ms steps while the main looper stays idle, leaving the loop once the launch
        // answer has been posted to it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // until the launch answer is queued
        }
        synchronized (only) { // the back end can't take the device submit: the channel inits first
            shadowOf(Looper.getMainLooper()).idle();
            until(() -> OnlySDK.getInstance().channelInit); // the channel answered 1
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // The channel has already answered, yet the game must not hear init success while the
            // device submit cannot complete.
            assertFalse(game.events.contains("init: 1"));
        }
        // Once the lock is released, the submit completes and init success follows.
        until(() -> game.events.contains("init: 1"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Init success was delivered exactly once, not once per path that could trigger it.
        assertEquals(1, heard(game, "init: 1"));
        Map<String, String> device = only.received("").get(submits);
        assertEquals("1001", device.get("appId"));
        // The submit carries the app id and a non-empty device id.
        assertTrue(device.get("deviceId").length() > 0);
    }
}
