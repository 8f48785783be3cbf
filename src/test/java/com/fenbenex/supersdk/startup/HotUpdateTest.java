/*
 * Tests hot updates against a backend that publishes patches with a super version, an SDK version
 * and a mandatory flag. Patches are random bytes, so a file left by an earlier test cannot pass as
 * the new one. Files are checked under bundle paths built from the two versions. Install is proven
 * by the path the droidfix preferences record as installed. A mandatory or failed patch ends with
 * a restart message queued for UpdateHandler on the main looper, not with an auth answer.
 */
package com.fenbenex.supersdk.startup;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.StringBuilderPrinter;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.model.bean.HotUpdataResponse;
import com.fenbenex.supersdk.request2.HotFixCheckTask;
import com.fenbenex.supersdk.utils.FixSharedPreferences;
import com.google.gson.Gson;
import com.oding.gamesdk.api.OUniApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Hot update: a published patch is downloaded to its bundle path, recorded and installed during auth. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class HotUpdateTest {
    private UnifyBackend backend;
    private final byte[] patch = new byte[50_000];

    @Before
    public void setUp() throws Exception {
        backend = UnifyBackend.start("");
        new Random(System.nanoTime()).nextBytes(patch); // differs per test: the SDK's statics outlive a test
    }

    @Test
    public void authInstallsPatchThenSucceeds() throws Exception {
        // Not mandatory, so after the install the auth goes on and answers success.
        backend.publishPatch("1.4", "fix-2", patch, false);
        ExampleGameActivity game = startAuth();
        until(() -> !game.events.isEmpty());

        assertEquals(Collections.singletonList("auth: success"), game.events);
        Map<String, String> asked = backend.received("Api/hotUpdata").get(0);
        // The check sends the current super version 1.3 together with the channel's SDK version.
        assertEquals("1.3", asked.get("usuperver"));
        assertEquals(OUniApi.getUSuperSDKVersion(), asked.get("usdkver"));
        File bundle = bundle(game, "1.4", "fix-2");
        // The patch is stored under the bundle for 1.4 and fix-2, using the fixed patch file name.
        assertArrayEquals(patch, Files.readAllBytes(new File(bundle, UnifySuperConstants.YD_FIX_NAME).toPath()));
        FixSharedPreferences fix = FixSharedPreferences.getInstance(game);
        // The preferences record the bundle path, status 1 and both versions; the path and
        // versions are what HotFixCheckTask reads at a later start.
        assertEquals(bundle.getPath(), fix.loadKey(FixSharedPreferences.PATCH_PATH_NOW));
        assertEquals("1", fix.loadKey(FixSharedPreferences.PATCH_PATH_STATUS));
        assertEquals("1.4", fix.loadKey(FixSharedPreferences.PATCH_VERSION_SUPER_UPDATA));
        assertEquals("fix-2", fix.loadKey(FixSharedPreferences.PATCH_VERSION_SDK_UPDATA));
        assertArrayEquals(patch, installed(game));
    }

    @Test
    public void mandatoryPatchWithOverlaySchedulesRestartInsteadOfAuth() throws Exception {
        // Overlays are allowed, so the download overlay can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        backend.publishPatch("1.5", "fix-3", patch, true);
        ExampleGameActivity game = startAuth();
        until(() -> "系统资源更新完毕，重启后生效，即将退出游戏".equals(ShadowToast.getTextOfLatestToast()));

        assertArrayEquals(patch, installed(game));
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay != null && !overlay.isShowing()); // shown while downloading, gone once done
        assertRestartScheduled();
        assertTrue(game.events.isEmpty()); // the restart comes instead of the auth answer
    }

    @Test
    public void failedPatchDownloadIsNotInstalled() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        backend.publishPatch("1.7", "fix-5", patch, false);
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        List<Integer> heard = new ArrayList<>();
        HotUpdateManager manager = new HotUpdateManager(game);
        // checkUpdate starts the request; its answer is replaced by the hand-made responses passed
        // to onResponse below.
        manager.checkUpdate((code, data) -> heard.add(code), "1.3", "sdk", "1.3", "fix", "116");
        manager.cancelTask(); // answered below instead: the back end always sends the right md5
        // Gson reads this single-quoted JSON leniently. The md5 0123 is too short to equal any
        // file's digest, so the check always fails.
        String answer = "{updataState:'1',superver:'1.7',sdkver:'fix-5',md5:'%s',mandatoryUpdate:%d,"
                + "downloadUrl:'https://gateway.example/download/%s'}";
        // First answer: not mandatory, so a failed check calls back with 1 and leaves the bundle
        // empty.
        manager.onResponse(1, "", new Gson().fromJson(String.format(answer, "0123", 0, "patch.zip"), HotUpdataResponse.class));
        until(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList(1), heard); // md5 mismatch, not mandatory: auth goes on
        assertEquals(0, bundle(game, "1.7", "fix-5").list().length); // no patch, no temporary file

        // Second answer: mandatory with a failing download, so instead of a second callback a
        // restart is scheduled.
        manager.onResponse(1, "", new Gson().fromJson(String.format(answer, "0123", 1, "none.zip"), HotUpdataResponse.class));
        until(() -> "系统资源更新失败，重启后重新更新，即将退出游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertRestartScheduled();
        assertEquals(1, heard.size());
        // No installed_patch key means nothing was installed.
        assertNull(game.getSharedPreferences("droidfix", Context.MODE_PRIVATE).getString("installed_patch", null));
    }

    @Test
    public void recordedPatchIsInstalledOnceAtNextStart() throws Exception {
        // Recreates what an earlier run leaves behind: the patch file in its bundle and the
        // preferences naming it.
        Context app = RuntimeEnvironment.getApplication();
        File dir = bundle(app, "1.8", "fix-6");
        dir.mkdirs();
        Files.write(new File(dir, UnifySuperConstants.YD_FIX_NAME).toPath(), patch);
        FixSharedPreferences fix = FixSharedPreferences.getInstance(app);
        fix.saveKey(FixSharedPreferences.PATCH_PATH_NOW, dir.getPath());
        fix.saveKey(FixSharedPreferences.PATCH_VERSION_SUPER_UPDATA, "1.8");
        fix.saveKey(FixSharedPreferences.PATCH_VERSION_SDK_UPDATA, "fix-6");

        // The first check installs the recorded patch and returns 1; the second returns 0, so the
        // patch is installed only once.
        assertEquals(1, (int) new HotFixCheckTask(app).execute().get());
        assertArrayEquals(patch, installed(app));
        assertEquals(0, (int) new HotFixCheckTask(app).execute().get());
    }

    private static ExampleGameActivity startAuth() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.auth();
        return game;
    }

    /**
     * Nests the two versions under the files directory and the fix directory constant, so 1.4 and
     * fix-2 give .../1.4/fix-2.
     */
    private static File bundle(Context context, String superVersion, String sdkVersion) {
        return new File(context.getFilesDir(), UnifySuperConstants.YD_FIX_DIR + "/" + superVersion + "/" + sdkVersion);
    }

    /** The patch the DroidFix stand-in recorded as installed. */
    private static byte[] installed(Context context) throws Exception {
        // With no recorded path, new File(null) throws a NullPointerException, which fails the
        // calling test.
        String path = context.getSharedPreferences("droidfix", Context.MODE_PRIVATE).getString("installed_patch", null);
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The restart (UpdateHandler message 6, 3 s away) waits in the main queue; it is never run here. */
    private static void assertRestartScheduled() {
        StringBuilder queue = new StringBuilder();
        // dump prints each pending message with its what and target, so the text search finds the
        // queued restart without running it.
        Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
        assertTrue(queue.toString(), queue.toString().contains("what=6 target=" + UpdateHandler.class.getName()));
    }
}
