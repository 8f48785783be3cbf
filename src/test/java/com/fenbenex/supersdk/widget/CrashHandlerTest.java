/*
 * Checks that the crash handler installed at application start is the JVM default handler, then
 * has it handle a chained exception twice. With storage removed nothing is written. With storage
 * mounted, one crash log holds the stack trace with its cause and the device fields, and a toast
 * appears. A recording handler replaces the default, so any call that would pass the crash on is
 * kept in a list. A null throwable must reach that earlier handler.
 */
package com.fenbenex.supersdk.widget;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.elsalor.yaoling.example.ExampleGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The crash handler that appOnCreate installs. Its only public entry, uncaughtException, kills the
 * process after handling a crash, so the crash is handed to its private handleException instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class CrashHandlerTest {
    /**
     * Each entry holds the thread and throwable one call to the recording handler received.
     */
    private final List<Object[]> passedOn = new ArrayList<>();
    /**
     * A recording handler that keeps the process alive; it stands in wherever the crash handler
     * would pass a crash on.
     */
    private final Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn.add(new Object[]{t, e});

    @Test
    public void crashIsLoggedWithDeviceInfoAndPlayerIsTold() throws Exception {
        // Read before the recording handler replaces it, so this is what application start
        // installed.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous); // nothing may reach the kill branch
        assertSame(CrashHandler.getInstance(), installed);
        // The directory the log is expected in, under external storage.
        File crashDir = new File(Environment.getExternalStorageDirectory(), "UnifySuperSDK/Crash");
        Exception crash = new IllegalStateException("boom", new IOException("disk gone"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // handleException reports the crash as handled even when nothing can be written.
        assertTrue(handle(crash));
        assertFalse(crashDir.exists()); // no SD card: nothing written

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(handle(crash));
        List<Path> logs;
        // Files.walk also searches subdirectories, so a log placed one level down still counts;
        // only names matching crash_*.log are kept.
        try (Stream<Path> files = Files.walk(crashDir.toPath())) {
            logs = files.filter(p -> p.getFileName().toString().matches("crash_.*\\.log")).collect(Collectors.toList());
        }
        // Exactly one log, because the first call with storage removed wrote nothing.
        assertEquals(1, logs.size());
        String log = new String(Files.readAllBytes(logs.get(0)), "UTF-8");
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
        assertTrue(log, log.contains("Caused by: java.io.IOException: disk gone"));
        // The device fields are matched with their exact separators, full-width colon included, so
        // a change in log format fails here.
        assertTrue(log, log.contains("VERSION.SDK_INT：=" + Build.VERSION.SDK_INT));
        assertTrue(log, log.contains("versionCode：="));
        assertTrue(log, log.contains("MODEL=" + Build.MODEL));
        // The toast is awaited rather than read at once, since it is not shown within the call.
        until(() -> "很抱歉，程序出现异常，即将退出".equals(ShadowToast.getTextOfLatestToast()));
        // handleException alone never passes the crash to the earlier handler.
        assertTrue(passedOn.isEmpty());
    }

    @Test
    public void withoutThrowableTheEarlierHandlerIsCalled() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // init makes the crash handler the default and keeps the recording handler as the earlier
        // one it passes crashes to.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The recorder goes back as the JVM default; the crash handler still holds its own
        // reference from init.
        Thread.setDefaultUncaughtExceptionHandler(previous);

        // A null throwable is not handled here; it is passed straight to the earlier handler.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), null);
        assertEquals(1, passedOn.size());
        assertSame(Thread.currentThread(), passedOn.get(0)[0]);
    }

    private static boolean handle(Throwable crash) throws Exception {
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        // Reflection reaches the private method; anything it throws comes back wrapped in
        // InvocationTargetException, and its boxed boolean is unboxed here.
        return (Boolean) handle.invoke(CrashHandler.getInstance(), crash);
    }
}
