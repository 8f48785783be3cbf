/*
 * Covers what the SDK does after a login: role submission, logout and exit callbacks, the getters
 * fed by login, config file and manifest, and how activity lifecycle events reach the channel.
 * Each test gets a new backend and a game activity that signedIn has already logged in with a
 * fixed open id. Results are checked on both sides: in the backend's recorded requests and in the
 * values OUniApi kept from its last call.
 */
package com.fenbenex.supersdk.api;

import static com.elsalor.yaoling.example.GameExampleRun.signedIn;
import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.manager.ChannelConfig;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.manager.crypto.EncryptConfig;
import com.fenbenex.supersdk.widget.CrashHandler;
import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.model.params.OUniRoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class UnifySessionTest {
    private UnifyBackend backend;
    private ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        backend = UnifyBackend.start("");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Every test starts logged in, which isLogin and getUserName rely on below.
        signedIn(game, "session-openid");
    }

    @Test
    public void roleReachesChannelAndBackend() throws Exception {
        // The count taken before submitting lets the test wait for, and then read, exactly the new
        // request even if earlier ones exist.
        int before = backend.received("Api/getRole").size();
        // Data type 2 must reach the backend as dataType "2" and the channel as submit type 2.
        game.submitRole(2);
        until(() -> backend.received("Api/getRole").size() > before);
        Map<String, String> sent = backend.received("Api/getRole").get(before);
        // The request names the logged-in user next to the role.
        assertEquals(UnifySuperSDK.getUserName(), sent.get("username"));
        assertEquals("Hero", sent.get("role"));
        assertEquals("r1", sent.get("roleID"));
        assertEquals("12", sent.get("level"));
        assertEquals("s1", sent.get("server"));
        assertEquals("Server 1", sent.get("serverName"));
        assertEquals("2", sent.get("dataType"));
        // The channel receives the same role, with its level as an int, while the backend got the
        // string "12".
        OUniRoleInfo role = OUniApi.lastRole();
        assertEquals("r1", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals(12, role.getRoleLevel());
        assertEquals(2, role.getSubmitType());
    }

    @Test
    public void channelLogoutReachesRegisteredCallback() {
        List<String> heard = new ArrayList<>();
        UnifySuperSDK.registerLogoutCallBack(new UnifyLogoutCallBack() {
            @Override
            public void onLogoutSuccess() {
                heard.add("success");
            }

            @Override
            public void onLogoutFail() {
                heard.add("fail");
            }

            @Override
            public void onSwitch() {
                heard.add("switch");
            }
        });
        assertTrue(UnifySuperSDK.isLogin());
        // The logout answer arrives within this call: heard is checked without waiting, and it
        // must contain only success.
        UnifySuperSDK.logoutAccount();
        assertEquals(Arrays.asList("success"), heard);
        assertFalse(UnifySuperSDK.isLogin());
    }

    @Test
    public void channelExitReachesCallback() {
        game.exitGame();
        // Exit goes through the channel to the game's exit callback, and that must be the only
        // event.
        assertEquals(Arrays.asList("exit: game exits"), game.events);
    }

    @Test
    public void gettersAnswerFromLoginConfigAndManifest() {
        assertTrue(UnifySuperSDK.isAuth());
        assertTrue(UnifySuperSDK.isLogin());
        assertEquals(backend.usernameOf("session-openid"), UnifySuperSDK.getUserName());
        // Any token is accepted as long as it is exactly 32 characters long.
        assertEquals(32, UnifySuperSDK.getToken().length());
        assertEquals("com.elsalor.yaoling", UnifySuperSDK.getGameId());
        assertEquals("116", UnifySuperSDK.getDeepChannel());
        assertEquals("1001", UnifySuperSDK.getPId());
        assertEquals("HIDDEN-PKEY", UnifySuperSDK.getPKey()); // the file's value as stored, not decoded
        assertEquals("1.0.0", UnifySuperSDK.getAppVersion());
        // Screen type, full-screen and account-switch come back as typed values rather than
        // strings.
        assertEquals(1, UnifySuperSDK.getScreenType());
        assertTrue(UnifySuperSDK.getFullScreen());
        assertTrue(UnifySuperSDK.getAccountSwitch());
        // introduction, sourceid and other come from the manifest metadata, which the lines below
        // show by editing it.
        assertEquals("unify", UnifySuperSDK.getIntroduction());
        assertEquals("0", UnifySuperSDK.getSourceId());
        assertEquals("none", UnifySuperSDK.getOther());

        // Robolectric's mutable package info lets the test change metadata that readChannelInfo
        // then reads.
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        meta.remove("other"); // a manifest without one of the keys: that one reads "0"
        Map<String, String> info = ChannelConfig.readChannelInfo(game);
        // The three values are joined into one string so a failing assertion shows all of them
        // together.
        assertEquals("unify 0 0", info.get("introduction") + " " + info.get("sourceid") + " " + info.get("other"));
    }

    /**
     * Runs one event and checks that the channel's last recorded event has the matching name,
     * which shows the SDK passed that callback on most recently.
     */
    private static void step(Runnable event, String channelHeard) {
        event.run();
        assertEquals(channelHeard, OUniApi.lastEvent());
    }

    @Test
    public void appStartPreparesSdkAndActivityEventsReachChannel() {
        // The application start has already run: it logged the debug flag, loaded the config,
        // installed the crash handler as the default handler and set up encryption.
        assertTrue(ShadowLog.getLogsForTag("UnifySuperSDK").stream().anyMatch(l -> l.msg.contains("Debug状态为: false")));
        assertEquals("1001", ConfigReader.getInstance().readConfig(null).getString("Pid"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(EncryptConfig.isInitialized());

        // A second, fresh activity lets each lifecycle step be driven and checked one at a time.
        ActivityController<ExampleGameActivity> c = Robolectric.buildActivity(ExampleGameActivity.class);
        step(c::create, "onCreate");
        step(c::start, "onStart");
        step(c::resume, "onResume");
        step(c::pause, "onPause");
        step(c::stop, "onStop");
        step(() -> UnifySuperSDK.onRestart(c.get()), "onRestart"); // c.restart() ends in onStart
        step(() -> c.newIntent(new Intent()), "onNewIntent");
        step(() -> UnifySuperSDK.onActivityResult(c.get(), 1, 0, null), "onActivityResult");
        step(() -> c.get().onRequestPermissionsResult(1, new String[0], new int[0]), "onRequestPermissionsResult");
        step(() -> c.get().onBackPressed(), "onBackPressed");
        step(c::destroy, "onDestroy");
    }
}
