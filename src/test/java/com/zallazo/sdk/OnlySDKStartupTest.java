/*
 * Tests what the SDK does from the application's start and from init, before any login: proxy
 * listeners named in the meta-data hear the application's lifecycle, init starts crash reporting
 * with the configured app id and channel, and a push-consent check made before login answers -1.
 */
package com.zallazo.sdk;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.zallazo.sdk.platform.ConsentResult;
import com.zallazo.sdk.platform.OnlyPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the SDK does from the application's start and init, before any login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlySDKStartupTest {

    /** A game's application listener named in the meta-data. */
    public static class AppListener implements IApplicationListener {
        /**
         * Static, so the listener instances the SDK creates from the meta-data all write where the
         * test reads; cleared before use.
         */
        static final List<String> heard = new CopyOnWriteArrayList<>();

        @Override public void onProxyAttachBaseContext(Context base) { heard.add("attach"); }
        @Override public void onProxyCreate() { heard.add("create"); }
        @Override public void onProxyConfigurationChanged(Configuration c) { heard.add("configuration " + c.orientation); }
        @Override public void onProxyTerminate() { heard.add("terminate"); }
    }

    @Test
    public void metaDataListenersHearTheApplicationEvents() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("ONLY_APPLICATION_PROXY_NAME", ",.OnlySDKStartupTest$AppListener"); // "." = com.zallazo.sdk
        // The same class is also named as the game application, so every event is heard twice,
        // once through each name.
        meta.putString("ONLY_GAME_APPLICATION", AppListener.class.getName());
        AppListener.heard.clear();
        OnlySDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        OnlySDK.getInstance().onAppCreate(app);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which is recorded as "configuration 2".
        app.onConfigurationChanged(landscape);
        app.onTerminate();
        // Each event is heard twice, and in lifecycle order.
        assertEquals(Arrays.asList("attach", "attach", "create", "create", "configuration 2", "configuration 2",
                "terminate", "terminate"), AppListener.heard);
    }

    @Test
    public void initStartsBuglyWithTheConfiguredAppIdAndChannel() throws Exception {
        UnifyBackend.start("");
        OnlyBackend.start("only-app-key-1001");
        OnlyGameActivity game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        game.init();
        until(() -> game.events.contains("init: 1"));
        assertEquals("bugly-app-1001", CrashReport.getAppID());
        assertEquals("116", CrashReport.getAppChannel());
    }

    @Test
    public void canPushBeforeLoginHearsMinusOne() throws Exception {
        // Builds the activity without calling init or logging in, and starts no back end.
        Robolectric.buildActivity(OnlyGameActivity.class).setup();
        List<ConsentResult> heard = new CopyOnWriteArrayList<>();
        OnlyPlatform.getInstance().canPush(true, new UserExtraData(), heard::add);
        // The answer comes back through the callback, so the test waits for it.
        until(() -> !heard.isEmpty());
        assertEquals(-1, heard.get(0).code);
    }
}
