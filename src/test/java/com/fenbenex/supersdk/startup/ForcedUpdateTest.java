/*
 * Each test starts a backend that publishes a 100,000-byte APK as version 2.0.0, and seed 7 gives
 * it the same bytes on every run. The first test runs auth and waits for an install intent. The
 * second calls RequestHost.download on its own and checks its progress reports. The third opens
 * the dialog on a URL with no file behind it. Texts are gathered recursively from the window's
 * views, so the assertions do not depend on the dialog's layout.
 */
package com.fenbenex.supersdk.startup;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameActivity;
import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestHost;
import com.fenbenex.supersdk.view.dialog.UpdataDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Forced update: the update check's status 1 opens UpdataDialog, which downloads the APK and hands it to install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class ForcedUpdateTest {
    private static final String APK_URL = "https://gateway.example/download/app.apk";
    private UnifyBackend backend;
    /**
     * Filled in setUp and compared byte for byte with what the SDK downloads.
     */
    private final byte[] apk = new byte[100_000];

    @Before
    public void setUp() throws Exception {
        backend = UnifyBackend.start("");
        new Random(7).nextBytes(apk);
        // Newer than the app's 1.0.0, so the update check asks for a forced update.
        backend.publishApk("2.0.0", apk);
    }

    @Test
    public void authWithNewerApkDownloadsItAndStartsInstall() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        game.auth();
        Intent[] install = new Intent[1];
        // The array lets the lambda keep the intent it polled; getNextStartedActivity removes that
        // intent from the queue, so it can only be read once.
        until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The intent's data path points at the downloaded file, which must match the published
        // bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertEquals("1.0.0", backend.received("Api/checkUpdata").get(0).get("version"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdataDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("下载完成，正在安装..."));
        // the update holds the game: no hot-update check and no auth answer
        assertTrue(backend.received("Api/hotUpdata").isEmpty());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void downloadReportsEveryChunkWithTheTotalThenDone() throws Exception {
        List<String> heard = new ArrayList<>();
        // The test does not create the dl subdirectory itself.
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/app.apk");
        new RequestHost(new UnifyRequestCallBack() {
            public void onPreExecute() {
            }

            public Object doInBackground() throws UnifySuperException {
                return null;
            }

            public void onResponse(int code, String message, Object data) {
                // Code 1 is a progress report whose data is the string chunk&total; every other
                // code is stored as its number, and 2 marks the end.
                heard.add(code == 1 ? (String) data : String.valueOf(code));
            }
        }).download(APK_URL, dest);
        until(() -> heard.contains("2"));

        assertEquals("2", heard.get(heard.size() - 1));
        long sum = 0;
        for (String chunk : heard.subList(0, heard.size() - 1)) {
            // With a 100,000-byte APK every report must end in &100000, and the chunk sizes before
            // the ampersand must add up to that total.
            assertEquals(String.valueOf(apk.length), chunk.split("&")[1]);
            sum += Long.parseLong(chunk.split("&")[0]);
        }
        assertEquals(apk.length, sum);
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void failedDownloadShowsTheFailureAndInstallsNothing() throws Exception {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Built directly with a URL that has no published file, which skips the update check.
        UpdataDialog dialog = new UpdataDialog(game, "https://gateway.example/download/missing.apk", "2.0.0");
        dialog.show();
        until(() -> texts(dialog.getWindow().getDecorView()).contains("更新包下载失败"));

        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请检查网络后重新启动游戏"));
        // Nothing was started, so a failed download is followed by no install intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Collects text depth-first from every TextView under the view; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
