/*
 * Records app session lengths and custom events and reports them to a server over signed HTTP
 * posts. Custom events from trackEvent are posted directly on a single I/O thread. Session-end
 * ("device_end") records are appended as JSON lines to a queue file and sent later in batches by
 * flushAsync. The lifecycle hooks onResumeHook, onBackground and onAppEnd derive durations from
 * timestamps kept both in fields and in SharedPreferences, so a session cut short by process death
 * can still be reported on the next resume. Nothing runs until the static enabled flag is set
 * through setEnabled or applyConfig; queue file access is serialized through fileLock.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;
import com.zallazo.sdk.utils.XGUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance; the switches and thresholds are static, so
 * they apply no matter which caller set them.
 */
public class OnlyGdr {

    // 每批读取的条数
    private static final int DEFAULT_BATCH = 20;

    // 队列文件容量上限
    private static final long MAX_FILE_BYTES = 10L * 1024 * 1024; // 10MB
    /**
     * Together with MAX_FILE_BYTES this is the trigger for ensureCapacityAfterAppend: crossing
     * either limit trims the queue down to its newest 45000 lines.
     */
    private static final int MAX_LINES = 50000; // 5万条

    // SharedPreferences 文件名
    private static final String PREF_NAME = "only_gdr";

    /**
     * Loaded lazily in initIfNeeded and null until an application context exists, which is why
     * every write below checks it for null first.
     */
    private SharedPreferences prefs;

    /**
     * Wall-clock milliseconds at which the current foreground session began; 0 means no open
     * session. It is mirrored under KEY_SESSION_START_MS so it survives a process restart.
     */
    private long sessionStartMs = 0L; // 冷启动到应用结束

    /**
     * 0 means the app has not gone to the background since the last resume; it is also mirrored in
     * prefs so onResumeHook can read it after a restart.
     */
    private long lastBackgroundMs = 0L; // 最近一次进入后台的时间戳
    /**
     * The file is files/gdr/queue.jsonl and holds one JSON object per line; new lines are appended
     * at the tail and consumed from the head.
     */
    private File queueFile;
    /**
     * A single thread, so trackEvent posts and flush runs execute one at a time in submission
     * order and never overlap.
     */
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used only to run flushAsync later, either after a backoff delay or immediately for the next
     * batch; the actual sending still happens on ioExecutor.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Delay for the next retry. It doubles each time a retry is scheduled, up to
     * MAX_RETRY_DELAY_MS, and goes back to the base value after any successful send. The static
     * constant it reads is initialized before any instance exists.
     */
    private long retryDelayMs = BASE_RETRY_DELAY_MS; // 起始退避 1s
    private static final long BASE_RETRY_DELAY_MS = 1000L;
    private static final long MAX_RETRY_DELAY_MS = 60_000L; // 最大 60s

    // 队列文件读写锁
    private final Object fileLock = new Object();

    // 最小防护与开关
    private static volatile boolean enabled = false; // 默认关闭，通过 setEnabled/applyConfig 开启
    /**
     * Bits are only ever ORed in here; nothing shown clears them, so once a feature is enabled it
     * stays enabled for the life of the process.
     */
    private static volatile int autoTrackMask = 0; // 位掩码，见 AutoTrackEventType
    /**
     * Stored only through setBackgroundEndThresholdSec, which keeps it within 30 to 60 seconds.
     */
    private static volatile int backgroundEndThresholdSec = 30; // 进入后台后连续时长阈值(秒)
    /**
     * Filled from OnlySDK's application on first use; it is static, so it is shared by the
     * singleton and the static trackEvent path.
     */
    private static Context appContext;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile OnlyGdr instance;

    /**
     * Bit values combined into autoTrackMask. APP_END gates onAppEnd, and APP_CRASH causes the
     * crash handler to be installed.
     */
    public static class AutoTrackEventType {
        public static final int APP_END = 1;// 应用结束事件
        public static final int APP_CRASH = 2;// 应用崩溃事件
    }

    /**
     * Gates most diagnostic logging. A few messages, such as the init switch state and the
     * disabled warning in trackEvent, are logged regardless of it.
     */
    private static volatile boolean logEnabled = false;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both constructing an instance.
     */
    public static OnlyGdr getInstance() {
        if (instance == null) {
            synchronized (OnlyGdr.class) {
                if (instance == null) {
                    instance = new OnlyGdr();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while disabled. When enabled, it prepares prefs and the queue file and then
     * tries to send any records left over from earlier runs.
     */
    public void init() {
        Log.d("OnlySDK","gdr开关：" + enabled);
        if (!enabled) {
            if (logEnabled) Log.w("OnlySDK","OnlyGdr disabled, init skipped");
            return;
        }
        initIfNeeded();
        flushAsync();
    }

    /**
     * Idempotent: each block runs only while its field is still null, so if no application context
     * exists yet the call is simply repeated by later entry points. It restores session state from
     * prefs so that durations can span process restarts.
     */
    private void initIfNeeded() {
        if (appContext == null) {
            appContext = OnlySDK.getInstance().getApplication();
        }
        if (prefs == null && appContext != null) {
            prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            sessionStartMs = prefs.getLong(KEY_SESSION_START_MS, 0L);
            lastReportedSessionStartMs = prefs.getLong(KEY_LAST_REPORTED_SESSION_MS, 0L);
            lastBackgroundMs = prefs.getLong(KEY_LAST_BACKGROUND_MS, 0L);

        }
        if (queueFile == null && appContext != null) {
            File dir = new File(appContext.getFilesDir(), "gdr");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            queueFile = new File(dir, "queue.jsonl");
            if (!queueFile.exists()) {
                // A failure here is ignored, because the FileWriter used in append mode creates
                // the file itself if it is missing.
                try { queueFile.createNewFile(); } catch (IOException ignored) {}
            }
        }
    }

    // ============ 对外开关与最小策略 ============
    public static void setEnabled(boolean value) {
        // Only flips the flag. Nothing is initialized here, so the hooks and init must be called
        // after enabling to have any effect.
        enabled = value;
        Log.d("OnlySDK","OnlyGDR log switch:" + logEnabled);
        if (!value) {
            Log.w("OnlySDK","OnlyGdr disabled");
        } else {
            Log.d("OnlySDK","OnlyGdr enabled");
        }
    }

    public static void setLogEnabled(boolean value) { logEnabled = value; }

    /**
     * The mask is recorded even while disabled, but the crash handler is installed only if enabled
     * is already true at this call. This is why applyConfig calls setEnabled first.
     */
    private static void enableAutoTrack(int mask) {
        autoTrackMask |= mask;
        if (!enabled) {
            if (logEnabled) Log.w("OnlySDK","OnlyGdr disabled, enableAutoTrack ignored");
            return;
        }
        // app_crash
        if ((autoTrackMask & AutoTrackEventType.APP_CRASH) != 0) {
            installCrashHandler();
        }
    }

    /**
     * Clamps the value into 30..60 seconds; for example 10 becomes 30, 45 stays 45 and 120 becomes
     * 60.
     */
    public static void setBackgroundEndThresholdSec(int sec) {
        if (sec < 30) sec = 30;
        if (sec > 60) sec = 60;
        backgroundEndThresholdSec = sec;
        if (logEnabled) Log.d("OnlySDK","OnlyGdr setBackgroundEndThresholdSec=" + backgroundEndThresholdSec + "");
    }

    // 供外部在拿到配置后调用的合并入口
    public void applyConfig(Config cfg) {
        if (cfg == null) return;
        setEnabled(cfg.enabled);
        // Non-positive threshold or mask values leave the current settings unchanged, while
        // enabled is always applied, including false.
        if (cfg.backgroundEndThresholdSec > 0) setBackgroundEndThresholdSec(cfg.backgroundEndThresholdSec);
        if (cfg.autoTrackMask > 0) enableAutoTrack(cfg.autoTrackMask);
    }

    // ============ 事件入口 ============
    public static void trackEvent(String trackEventName, JSONObject properties) {
        // Validation runs on the caller thread and the post runs on ioExecutor. These events are
        // never written to the queue file, so a failed or empty response is only logged and the
        // event is lost.
        if (!enabled) {
            Log.w("OnlySDK","OnlyGdr disabled, trackEvent ignored");
            return;
        }
        if (TextUtils.isEmpty(trackEventName)) {
            if (logEnabled) Log.w("OnlySDK","OnlyGdr trackEvent trackEventName empty");
            return;
        }

        final OnlyGdr inst = getInstance();
        inst.initIfNeeded();

        final String base = OnlySDK.getInstance().getOnlyServerURL();
        if (TextUtils.isEmpty(base)) {
            if (logEnabled) Log.w("OnlySDK","OnlyGdr trackEvent skipped, base url empty");
            return;
        }
        final int appId = OnlySDK.getInstance().getAppID();
        final String url = base + "/gdr/api/" + appId + "/stat/event";
        // Captured on the caller thread, so eventTime reflects when the event was tracked, not
        // when the executor got around to running it.
        final long now = System.currentTimeMillis();

        inst.ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A TreeMap iterates its keys in sorted order, so the parameters reach genSign
                    // and the HTTP post in a deterministic order.
                    TreeMap<String, String> params = new TreeMap<>();
                    params.put("appId", String.valueOf(appId));
                    params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
                    params.put("subChannelId", String.valueOf(OnlySDK.getInstance().getSubChannel()));
                    // 固定 eventName=track_data，真实事件名放 eventProperties.trackEventName
                    params.put("eventName", "track_data");
                    params.put("eventTime", String.valueOf(now));
                    // distinctId
                    try {
                        // Falls back from the cached application context to OnlySDK's application
                        // and then to OnlySDK's context; if the lookup throws, distinctId is sent
                        // as an empty string.
                        Context context = appContext != null ? appContext : OnlySDK.getInstance().getApplication();
                        if (context == null) context = OnlySDK.getInstance().getContext();
                        params.put("distinctId", GUtils.getDeviceID(context));
                    } catch (Throwable t) {
                        params.put("distinctId", "");
                    }

                    // extraProperties: 复用 device_end 的 builder，duration 传 0
                    params.put("extraProperties", inst.buildExtraProperties(0L));

                    // eventProperties: 根据是否传入 properties 决定
                    try {
                        JSONObject evt = new JSONObject();
                        evt.put("trackEventName", trackEventName);
                        if (properties != null) {
                            evt.put("trackEventData", properties);
                        } else {
                            evt.put("trackEventData", new JSONObject());
                        }
                        params.put("eventProperties", evt.toString());
                    } catch (Throwable t) {
                        params.put("eventProperties", "{\"trackEventName\":\"" + trackEventName + "\"}");
                    }

                    // ts is in seconds while eventTime stays in milliseconds; for example,
                    // now=12345678 gives ts=12345.
                    long ts = now / 1000L;
                    params.put("ts", String.valueOf(ts));
                    // The signature covers every parameter including ts, so sign must be added
                    // last and no parameter may change after it.
                    String sign = EncryptUtils.genSign(params);
                    params.put("sign", sign);

                    if (logEnabled) Log.d("OnlySDK","OnlyGdr trackEvent request url=" + url + ", params=" + params);
                    String resp = OnlyHttpUtils.httpPost(url, params);
                    if (TextUtils.isEmpty(resp)) {
                        if (logEnabled) Log.w("OnlySDK","OnlyGdr trackEvent empty response, name=" + trackEventName);
                        return;
                    }
                    try {
                        JSONObject jr = new JSONObject(resp);
                        int code = jr.optInt("code", -1);
                        String msg = jr.optString("msg", "");
                        // Only code 1 counts as success. A missing code defaults to -1 and is
                        // logged as a failure, and no retry is made.
                        if (code == 1) {
                            if (logEnabled) Log.d("OnlySDK","OnlyGdr trackEvent success, name=" + trackEventName + ", msg=" + msg);
                        } else {
                            if (logEnabled) Log.w("OnlySDK","OnlyGdr trackEvent failed, code=" + code + ", msg=" + msg + ", resp=" + resp);
                        }
                    } catch (Throwable e) {
                        if (logEnabled) Log.d("OnlySDK","OnlyGdr trackEvent posted (non-JSON resp), name=" + trackEventName + ", resp=" + resp);
                    }
                } catch (Throwable t) {
                    if (logEnabled) Log.e("OnlySDK","OnlyGdr trackEvent post error:" + t);
                }
            }
        });
    }

    /**
     * 回到前台时调用。
     * 行为：
     * 1) 若存在未上报的上一会话且没有后台记录（如异常退出），按当前时间计算时长并补报 device_end；
     * 2) 若上一会话进入后台的时长已达阈值，按进入后台时刻计算时长并补报 device_end，结束上一会话；
     * 3) 设置新的本次会话起点：若已有 session 仍保留，否则记为 now 并持久化。
     */
    public void onResumeHook() {
        // Returns early while disabled, so a resume that happens before enabling starts no
        // session.
        if (!enabled) return;
        initIfNeeded();
        long now = System.currentTimeMillis();
        long lastStart = sessionStartMs;
        long lastBg = lastBackgroundMs;
        if (logEnabled) Log.d("OnlySDK","OnlyGdr onResumeHook start=" + lastStart + ", lastBg=" + lastBg + ", thresholdSec=" + backgroundEndThresholdSec);

        // 上一会话未上报且没有后台记录：按当前时间补报
        if (lastStart > 0 && lastReportedSessionStartMs != lastStart && lastBg == 0) {
            long durationSec = Math.max(1, Math.round((now - lastStart) / 1000.0));
            if (logEnabled) Log.w("OnlySDK","OnlyGdr resume compensation device_end for previous session, duration=" + durationSec);
            enqueueDeviceEnd(now, durationSec);
            lastReportedSessionStartMs = lastStart;
            if (prefs != null) prefs.edit().putLong(KEY_LAST_REPORTED_SESSION_MS, lastReportedSessionStartMs).apply();
            // Zeroing the local lastStart stops the threshold branch below from handling the same
            // session a second time.
            lastStart = 0L;
            sessionStartMs = 0L;
            if (prefs != null) prefs.edit().remove(KEY_SESSION_START_MS).apply();
        }

        // 若 last session 还在内存中，但距离最后一次后台已经超过阈值，且可判定应该结束上一会话，则补偿一次
        if (lastStart > 0 && lastBg > 0 && now - lastBg >= backgroundEndThresholdSec * 1000L) {
            if (lastReportedSessionStartMs != lastStart) {
                long durationSec = Math.max(1, Math.round((lastBg - lastStart) / 1000.0));
                if (logEnabled) Log.d("OnlySDK","OnlyGdr background threshold reached, end previous session at bgAt, durationSec=" + durationSec);
                enqueueDeviceEnd(lastBg, durationSec);
                lastReportedSessionStartMs = lastStart;
                if (prefs != null) prefs.edit().putLong(KEY_LAST_REPORTED_SESSION_MS, lastReportedSessionStartMs).apply();
            }
            // The session is cleared even when it was already reported, for example by onAppEnd,
            // so that the step below starts a fresh one.
            if (prefs != null) prefs.edit().remove(KEY_SESSION_START_MS).apply();
            sessionStartMs = 0L;
        }

        // 设置本次会话起点（保持现有逻辑，不自动在 onResume 调起 flushAsync）
        if (sessionStartMs <= 0L) {
            sessionStartMs = now;
            if (prefs != null) prefs.edit().putLong(KEY_SESSION_START_MS, sessionStartMs).apply();
            if (logEnabled) Log.d("OnlySDK","OnlyGdr onResumeHook set sessionStartMs=" + sessionStartMs);
        } else {
            if (logEnabled) Log.d("OnlySDK","OnlyGdr onResumeHook keep sessionStartMs=" + sessionStartMs);
        }
        // The background mark is cleared on every resume, so the next resume only sees a
        // background period that started after this one.
        if (lastBackgroundMs != 0) {
            if (prefs != null) prefs.edit().remove(KEY_LAST_BACKGROUND_MS).apply();
        }

        lastBackgroundMs = 0L;
    }

    /**
     * 进入后台时调用，记录后台起始时间戳
     */
    public void onBackground() {
        // Only records when the app went to the background. Whether that ends the session is
        // decided later, by onResumeHook against the threshold or by onAppEnd.
        if (!enabled) return;
        initIfNeeded();
        lastBackgroundMs = System.currentTimeMillis();
        if (prefs != null) prefs.edit().putLong(KEY_LAST_BACKGROUND_MS, lastBackgroundMs).apply();
        if (logEnabled) Log.d("OnlySDK","OnlyGdr onBackground ts=" + lastBackgroundMs);
    }

    public void onAppEnd() {
        if (!enabled) { if (logEnabled) Log.w("OnlySDK","OnlyGdr disabled, appEnd ignored"); return; }
        // Ending a session here requires the APP_END bit in autoTrackMask; without it the session
        // stays open and only onResumeHook can close it.
        if ((autoTrackMask & AutoTrackEventType.APP_END) == 0) return;
        initIfNeeded();
        long now = System.currentTimeMillis();
        long start = sessionStartMs;
        // Falls back to the persisted start in case the field was never loaded or was reset in
        // this process.
        if (start <= 0 && prefs != null) {
            start = prefs.getLong(KEY_SESSION_START_MS, 0L);
        }
        if (start <= 0) {
            if (logEnabled) Log.d("OnlySDK","OnlyGdr onAppEnd no active session, skip");
            return;
        }
        // 同一 session 不重复上报
        if (lastReportedSessionStartMs == start) {
            if (logEnabled) Log.d("OnlySDK","OnlyGdr onAppEnd dedup skip for sessionStartMs=" + start);
        } else {
            // The duration runs from start to now, including any time spent in the background. If
            // the clock moved backwards, for example start=5000 and now=4000, the difference
            // clamps to 0 and the result becomes 1 second.
            long durationSec = Math.max(1, Math.round(Math.max(0L, now - start) / 1000.0));
            if (logEnabled) Log.d("OnlySDK","OnlyGdr onAppEnd now=" + now + ", start=" + start + ", durationSec(s)=" + durationSec);
            enqueueDeviceEnd(now, durationSec);

            // 标记为已上报
            lastReportedSessionStartMs = start;
            if (prefs != null) prefs.edit().putLong(KEY_LAST_REPORTED_SESSION_MS, lastReportedSessionStartMs).apply();
        }
        // 触发一次批量发送尝试
        flushAsync();

        // 重置会话
        if (prefs != null) prefs.edit().remove(KEY_SESSION_START_MS).apply();
        sessionStartMs = 0L;
    }

    /**
     * Holds the default handler that was in place before ours, so that crashes still reach it; a
     * non-null value also makes installCrashHandler a no-op on later calls.
     */
    private static Thread.UncaughtExceptionHandler prevHandler;
    private static void installCrashHandler() {
        if (prevHandler != null) return;
        prevHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // 仅使用占位日志
                if (enabled && (autoTrackMask & AutoTrackEventType.APP_CRASH) != 0) {
                    try {
                        Log.e("OnlySDK","OnlyGdr crash placeholder: " + (e == null ? "" : String.valueOf(e)));
                    } catch (Throwable ignored) {}
                }
                if (prevHandler != null) prevHandler.uncaughtException(t, e);
            }
        });
    }

    // ============ 生产者：入队（JSONObject 直接 tostring） ============
    private void enqueueDeviceEnd(long eventTimeMs, long durationSec) {
        // The write happens synchronously on the calling thread, not on ioExecutor. The record is
        // {"type":"device_end","eventTime":ms,"duration":seconds}, the shape that postOneFromJson
        // parses back.
        initIfNeeded();
        if (queueFile == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", "device_end");
            jo.put("eventTime", eventTimeMs);
            jo.put("duration", durationSec);
            if (logEnabled) Log.d("OnlySDK","OnlyGdr enqueue device_end, json=" + jo.toString());
            appendQueueLine(jo.toString());
        } catch (JSONException e) {
            if (logEnabled) Log.e("OnlySDK","OnlyGdr enqueue json error:" + e);
        }
    }

    /**
     * Appending and trimming share one hold of fileLock, so readBatch and truncateQueue never see
     * the file between these two steps.
     */
    private void appendQueueLine(String line) {
        synchronized (fileLock) {
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(queueFile, true));
                bw.write(line);
                bw.write("\n");
                bw.flush();
            } catch (IOException e) {
                if (logEnabled) Log.e("OnlySDK","OnlyGdr appendQueue error:" + e);
            } finally {
                if (bw != null) try { bw.close(); } catch (IOException ignored) {}
            }
            // 容量裁切：按字节/行数双阈值，保留最新数据
            ensureCapacityAfterAppend();
        }
    }

    // ============ 消费端读取（批量） ============
    private List<String> readBatch() {
        // Reads up to DEFAULT_BATCH non-empty lines from the head without removing them; they are
        // removed only by truncateQueue after they have been sent. An empty or unreadable file
        // gives an empty list.
        List<String> list = new ArrayList<>();
        if (queueFile == null) return list;
        BufferedReader br = null;
        int read = 0;
        synchronized (fileLock) {
            try {
                br = new BufferedReader(new FileReader(queueFile));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length() == 0) continue;
                    list.add(line);
                    read++;
                    if (read >= DEFAULT_BATCH) break;
                }
            } catch (IOException e) {
                if (logEnabled) Log.e("OnlySDK","OnlyGdr readBatch error:" + e);
            } finally {
                if (br != null) try { br.close(); } catch (IOException ignored) {}
            }
        }
        return list;
    }

    // 发送成功后，从队列头部删除已消费的 n 行
    private void truncateQueue(int consumedCount) {
        // Skips empty lines exactly as readBatch does, so consumedCount matches the head lines
        // that readBatch returned. Appends only add to the tail, so lines written during a send
        // are kept. The whole file is rewritten each time.
        if (queueFile == null || consumedCount <= 0) return;
        synchronized (fileLock) {
            try {
                // 读取全部，丢弃前 consumedCount 行后重写
                List<String> lines = new ArrayList<>();
                BufferedReader br = new BufferedReader(new FileReader(queueFile));
                String line;
                int idx = 0;
                while ((line = br.readLine()) != null) {
                    if (line.length() == 0) continue;
                    if (idx >= consumedCount) {
                        lines.add(line);
                    }
                    idx++;
                }
                br.close();
                BufferedWriter bw = new BufferedWriter(new FileWriter(queueFile, false));
                for (String l : lines) {
                    bw.write(l);
                    bw.write("\n");
                }
                bw.flush();
                bw.close();
                if (logEnabled) Log.d("OnlySDK","OnlyGdr truncateQueue consumed=" + consumedCount + ", remain=" + lines.size());
            } catch (IOException e) {
                if (logEnabled) Log.e("OnlySDK","OnlyGdr truncateQueue error:" + e);
            }
        }
    }

    // 容量裁切：字节>10MB 或 行数>5万 → 只保留最新 45000 条
    private void ensureCapacityAfterAppend() {
        // Called with fileLock already held from appendQueueLine. countLines stops at MAX_LINES +
        // 1, so counting stays bounded; for example, 50001 lines exceed the limit and are cut to
        // the last 45000.
        if (queueFile == null) return;
        try {
            long size = queueFile.length();
            int lines = countLines(queueFile, MAX_LINES + 1);
            if (size > MAX_FILE_BYTES || lines > MAX_LINES) {
                // 读取所有行，只保留最新 45000 行
                List<String> all = new ArrayList<>();
                BufferedReader br = new BufferedReader(new FileReader(queueFile));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.length() == 0) continue;
                    all.add(line);
                }
                br.close();
                int keep = Math.min(all.size(), 45000);
                if (keep <= 0 && !all.isEmpty()) keep = Math.min(all.size(), 1000);
                if (logEnabled) Log.w("OnlySDK","OnlyGdr capacity trim, total=" + all.size() + ", keep=" + keep);
                // subList takes the newest keep lines from the tail; for 50001 lines that is
                // indexes 5001 to 50000.
                List<String> tail = all.subList(Math.max(0, all.size() - keep), all.size());
                BufferedWriter bw = new BufferedWriter(new FileWriter(queueFile, false));
                for (String l : tail) {
                    bw.write(l);
                    bw.write("\n");
                }
                bw.flush();
                bw.close();
            }
        } catch (Throwable t) {
            if (logEnabled) Log.e("OnlySDK","OnlyGdr ensureCapacityAfterAppend error:" + t);
        }
    }

    /**
     * Returns the number of lines counted, stopping at stopIfOver. On a read error it returns
     * whatever was counted before the failure.
     */
    private int countLines(File f, int stopIfOver) {
        int c = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(f));
            while (br.readLine() != null) {
                c++;
                if (c >= stopIfOver) break;
            }
        } catch (IOException ignored) {
        } finally {
            if (br != null) try { br.close(); } catch (IOException ignored) {}
        }
        return c;
    }

    // ============ 发送端：flushAsync ============
    private void scheduleDelayedFlush() {
        // Uses the current delay and then doubles it for next time. The delays in a row of
        // failures are 1, 2, 4, 8, 16 and 32 seconds, then 60 seconds from there on.
        long delay = retryDelayMs;
        // 指数退避
        retryDelayMs = Math.min(MAX_RETRY_DELAY_MS, Math.max(BASE_RETRY_DELAY_MS, retryDelayMs * 2));
        if (logEnabled) Log.w("OnlySDK","OnlyGdr scheduleDelayedFlush in " + delay + " ms, nextRetry=" + retryDelayMs + " ms");
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                flushAsync();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Without a network the queue is not touched and only a retry is scheduled; this uses the same
     * backoff as a failed send.
     */
    public void flushAsync() {
        if (!enabled) return;
        initIfNeeded();
        // 无网不发：如果没有可用网络，跳过 HTTP，直接按退避策略安排下一次重试
        if (appContext != null && !SDKTools.isNetworkAvailable(appContext)) {
            if (logEnabled) Log.w("OnlySDK","OnlyGdr flushAsync skipped, no network. schedule retry");
            scheduleDelayedFlush();
            return;
        }
        ioExecutor.submit(new Runnable() {
            @Override
            public void run() {
                int consumed = 0;
                boolean batchReached = false;
                try {
                    List<String> lines = readBatch();
                    batchReached = lines.size() > 0;
                    // An empty queue schedules nothing, so the retry chain stops here until
                    // something calls flushAsync again, such as init or onAppEnd.
                    if (!batchReached) {
                        if (logEnabled) Log.d("OnlySDK","OnlyGdr flushAsync no data");
                        return; // 无数据时不重排
                    }
                    if (logEnabled) Log.d("OnlySDK","OnlyGdr flushAsync batch size=" + lines.size());
                    // Lines are sent one at a time in file order and the loop stops at the first
                    // failure, so consumed always counts a prefix of the batch, which is what
                    // truncateQueue removes.
                    for (String ln : lines) {
                        boolean ok = postOneFromJson(ln);
                        if (ok) {
                            consumed++;
                        } else {
                            // 遇到发送失败，中断发送并安排下一次重试
                            scheduleDelayedFlush();
                            break;
                        }
                    }
                } catch (Throwable t) {
                    if (logEnabled) Log.e("OnlySDK","OnlyGdr flushAsync error:" + t);
                    scheduleDelayedFlush();
                } finally {
                    // Runs in finally so that lines already sent are removed even if a later line
                    // throws.
                    if (consumed > 0) truncateQueue(consumed);
                }
                // 有成功消费才尝试再次发送剩余数据
                if (consumed > 0) {
                    // 成功后重置退避
                    retryDelayMs = BASE_RETRY_DELAY_MS;
                    // Only a full batch that was sent in full triggers an immediate next run; a
                    // shorter batch means the queue was drained. Example: 45 queued lines go out
                    // as 20, then 20, then 5, and then the chain stops.
                    if (batchReached && consumed >= DEFAULT_BATCH) {
                        scheduler.schedule(new Runnable() { @Override public void run() { flushAsync(); } }, 0L, TimeUnit.MILLISECONDS);
                    }
                }
            }
        });
    }

    // 发送一条记录（extraProperties 使用统一 builder；eventProperties 含 trackEventName/duration）
    private boolean postOneFromJson(String line) {
        // Returns true on server code 1 or for a record of another type, and either result lets
        // the line be removed. Every other path returns false and keeps the line for a retry: an
        // empty base URL, an empty or non-JSON response, a code other than 1, or any exception.
        initIfNeeded();
        try {
            JSONObject jo = new JSONObject(line);
            String type = jo.optString("type", "");
            if (!"device_end".equals(type)) return true; // 非法类型直接视为成功，从队列清理
            // eventTime comes from the record, which is when the session ended, while ts below is
            // taken at send time, so a retried record keeps its original event time.
            long eventTime = jo.optLong("eventTime", System.currentTimeMillis());
            long duration = jo.optLong("duration", 1L);

            String base = OnlySDK.getInstance().getOnlyServerURL();
            if (TextUtils.isEmpty(base)) { if (logEnabled) Log.w("OnlySDK","OnlyGdr postOneFromJson base url empty"); return false; }
            int appId = OnlySDK.getInstance().getAppID();
            String url = base + "/gdr/api/" + appId + "/stat/event";

            TreeMap<String, String> params = new TreeMap<>();
            params.put("appId", String.valueOf(appId));
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            params.put("subChannelId", String.valueOf(OnlySDK.getInstance().getSubChannel()));
            // Queued session ends use auto_track_data, unlike trackEvent's track_data; the
            // trackEventName inside eventProperties names the actual event.
            params.put("eventName", "auto_track_data");
            params.put("eventTime", String.valueOf(eventTime));
            // distinctId
            Context context = appContext != null ? appContext : OnlySDK.getInstance().getApplication();
            if (context == null) {
                context = OnlySDK.getInstance().getContext();
            }
            String distinctId = "";
            try {
                distinctId = GUtils.getDeviceID(context);
            } catch (Throwable t) {

            }
            if (logEnabled) {Log.d("OnlySDK","OnlyGdr distinctId=" + distinctId);}
            if (distinctId == null) { distinctId ="";}
            try {
                params.put("distinctId", distinctId);
            } catch (Throwable t) {
                params.put("distinctId", "");
            }

            // extraProperties：统一 builder
            params.put("extraProperties", buildExtraProperties(duration));

            // eventProperties：{ "trackEventName": "device_end", "duration": 123 }
            try {
                JSONObject evt = new JSONObject();
                evt.put("trackEventName", "device_end");
                evt.put("duration", duration);
                params.put("eventProperties", evt.toString());
            } catch (Throwable t) {
                params.put("eventProperties", "{\"trackEventName\":\"device_end\"}");
            }

            // ts
            long ts = System.currentTimeMillis() / 1000L;
            params.put("ts", String.valueOf(ts));
            // sign
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            if (logEnabled) {Log.d("OnlySDK","OnlyGdr flush request url=" + url + ", params=" + params);}
            String resp = OnlyHttpUtils.httpPost(url, params);
            if (TextUtils.isEmpty(resp)) {
                if (logEnabled) {Log.w("OnlySDK","OnlyGdr device_end empty response");}
                return false;
            }
            // code=1 视为成功
            try {
                JSONObject jr = new JSONObject(resp);
                int code = jr.optInt("code", -1);
                String msg = jr.optString("msg", "");
                if (code == 1) {
                    if (logEnabled) {Log.d("OnlySDK","OnlyGdr device_end success, msg=" + msg);}
                    return true;
                } else {
                    if (logEnabled) {Log.w("OnlySDK","OnlyGdr device_end failed, code=" + code + ", msg=" + msg + ", resp=" + resp);}
                    return false;
                }
            } catch (Throwable e) {
                // A non-JSON body falls through to the final return false, so the line stays
                // queued and is retried.
                if (logEnabled) {Log.d("OnlySDK","OnlyGdr device_end posted (non-JSON resp), resp=" + resp);}
            }
        } catch (Throwable t) {
            if (logEnabled) {Log.e("OnlySDK","OnlyGdr postOneFromJson error:", t);}
        }
        return false;
    }

    // ================= SharedPreferences Keys =================
    private static final String KEY_SESSION_START_MS = "session_start_ms";
    private static final String KEY_LAST_REPORTED_SESSION_MS = "last_reported_session_ms";
    private static final String KEY_LAST_BACKGROUND_MS = "last_background_ms";

    /**
     * The start timestamp of the last session whose device_end has been queued. It is persisted
     * and compared with the session start to keep one session from being reported twice across the
     * hooks and restarts.
     */
    private long lastReportedSessionStartMs = 0L;

    // ===== extraProperties: 汇总设备/应用/网络等字段 =====
    private String buildExtraProperties(Long durationForDeviceEndOrNull) {
        // Each field sits in its own try, so a failing source only leaves out its own key. If the
        // whole build fails, the caller gets "{}". The result is a JSON string ready to be used as
        // a form parameter.
        try {
            Context ctx = appContext != null ? appContext : OnlySDK.getInstance().getContext();
            JSONObject jo = new JSONObject();

            // caid
            try { jo.put("caid", ""); } catch (Throwable ignored) {}
            // androidId
            try { jo.put("androidId", getAndroidIdCompat(ctx)); } catch (Throwable ignored) {}
            // imei
            try { jo.put("imei", GUtils.getIMEI(ctx)); } catch (Throwable ignored) {}
            // oaid
            try { jo.put("oaid", OnlyOaid.getInstance().getOaid()); } catch (Throwable ignored) {}
            // gaid（使用 OnlyAaid 管理）
            try { jo.put("gaid", OnlyAaid.getInstance().getAaid()); } catch (Throwable ignored) {}
            // ip/ipv6
            try { String[] ips = getIpPair(); jo.put("ip", ips[0]); jo.put("ipv6", ips[1]); } catch (Throwable ignored) {}
            // mac
            try { jo.put("mac", GUtils.getMac(ctx)); } catch (Throwable ignored) {}
            // osType
            try { jo.put("osType", 2); } catch (Throwable ignored) {}
            // osVersion
            try { jo.put("osVersion", GUtils.getSystemVersion()); } catch (Throwable ignored) {}
            // model
            try { jo.put("model", GUtils.getDeviceModel()); } catch (Throwable ignored) {}
            // manufacturer
            try { jo.put("manufacturer", Build.MANUFACTURER); } catch (Throwable ignored) {}
            // carrier
            try {
                TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                String carrier = tm != null ? tm.getNetworkOperatorName() : "";
                if (carrier == null) carrier = "";
                jo.put("carrier", carrier);
            } catch (Throwable ignored) {}
            // resolution/density
            try {
                DisplayMetrics dm = null;
                // Window metrics from OnlySDK's context are preferred; when that context is null,
                // the resource display metrics of ctx are used instead. Resolution is formatted as
                // width*height, for example "1080*2340".
                if (OnlySDK.getInstance().getContext() != null) {
                    dm = new DisplayMetrics();
                    OnlySDK.getInstance().getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
                } else if (ctx != null && ctx.getResources() != null) {
                    dm = ctx.getResources().getDisplayMetrics();
                }
                if (dm != null) {
                    String res = dm.widthPixels + "*" + dm.heightPixels;
                    jo.put("resolution", res);
                    jo.put("density", dm.density);
                } else {
                    jo.put("resolution", "");
                    // When no metrics are available, density is written as an empty string, so its
                    // JSON type differs from the numeric density above.
                    jo.put("density", "");
                }
            } catch (Throwable ignored) {}
            // timeZone / language
            try { jo.put("timeZone", TimeZone.getDefault().getID()); } catch (Throwable ignored) {}
            try { jo.put("language", Locale.getDefault().toString()); } catch (Throwable ignored) {}
            // networkType：复用工具
            try { jo.put("networkType", GUtils.GetNetworkType(ctx)); } catch (Throwable ignored) {}
            // simulator
            try { jo.put("simulator", GUtils.isEmulator()); } catch (Throwable ignored) {}
            // appVersion / packageName
            try { jo.put("appVersion", GUtils.getPackageInfo(ctx).versionName); } catch (Throwable ignored) {}
            try { jo.put("packageName", GUtils.getAppPackName(ctx)); } catch (Throwable ignored) {}
            // adPlatform：留空
            try { jo.put("adPlatform", ""); } catch (Throwable ignored) {}
            // adInfo（嵌对象）
            try {
                JSONObject adInfo = new JSONObject();
                adInfo.put("aid", OnlyAdChannel.getInstance().getAid());
                adInfo.put("aidEnc", OnlyAdChannel.getInstance().getAidEnc());
                adInfo.put("advertInfo", GUtils.getAdDevicesInfo(OnlySDK.getInstance().getContext()));
                jo.put("adInfo", adInfo);
            } catch (Throwable ignored) {}
            // adExtra
            try {
                jo.put("adExtra", com.zallazo.sdk.plugin.OnlyAdLog.getInstance().getExtension());
            } catch (Throwable ignored) {}
            // uniDeviceId
            try { jo.put("uniDeviceId", XGUtils.getString(OnlySDK.getInstance().getContext(), "ONLY_UNI_DEVICE_ID")); } catch (Throwable ignored) {}
            // unionId：留空
            try { jo.put("unionId", ""); } catch (Throwable ignored) {}
            // duration：仅在 device_end 场景提供
            try { long d = durationForDeviceEndOrNull == null ? 0L : durationForDeviceEndOrNull.longValue(); jo.put("duration", d); } catch (Throwable ignored) {}

            return jo.toString();
        } catch (Throwable t) {
            return "{}";
        }
    }

    /**
     * A value cached earlier through XGUtils takes precedence. Otherwise ANDROID_ID is read, the
     * one value compared below is swapped for a random UUID, and any non-empty result is saved, so
     * the same value is returned on later calls. Any exception gives "".
     */
    private String getAndroidIdCompat(Context ctx) {
        if (ctx == null) return "";
        // 从 SP 读取已保存的 android id
        String deviceId = "";
        try {
            deviceId = XGUtils.getString(ctx, "only_android_ID");
            if (!TextUtils.isEmpty(deviceId)) return deviceId;

            deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ("9774d56d682e549c".equals(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }

            if (!TextUtils.isEmpty(deviceId)) {
                XGUtils.putString(ctx, "only_android_ID", deviceId);
            }
        } catch (Throwable ignored) {
            return "";
        }
        return deviceId != null ? deviceId : "";
    }

    /**
     * Returns the first non-loopback IPv4 and IPv6 addresses found, in interface order, as [ip4,
     * ip6]; each is "" when none is found. An address counts as IPv6 when its text contains a
     * colon, and the search stops once both have been found.
     */
    private String[] getIpPair() {
        String ip4 = "";
        String ip6 = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> eia = nif.getInetAddresses();
                while (eia.hasMoreElements()) {
                    InetAddress ia = eia.nextElement();
                    if (ia.isLoopbackAddress()) continue;
                    String host = ia.getHostAddress();
                    if (host == null) continue;
                    boolean isV6 = host.contains(":");
                    if (!isV6) {
                        if (ip4.isEmpty()) ip4 = host;
                    } else {
                        if (ip6.isEmpty()) ip6 = host;
                    }
                    if (!ip4.isEmpty() && !ip6.isEmpty()) break;
                }
                if (!ip4.isEmpty() && !ip6.isEmpty()) break;
            }
        } catch (Throwable ignored) {}
        return new String[]{ip4, ip6};
    }

    /**
     * Plain holder read by applyConfig: zero or negative mask and threshold values mean keep the
     * current setting, while enabled is always applied.
     */
    public static class Config {
        public boolean enabled;
        public int autoTrackMask;
        public int backgroundEndThresholdSec;
    }
}
