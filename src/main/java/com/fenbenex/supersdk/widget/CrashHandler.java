/*
 * Installs itself as the process-wide default uncaught-exception handler, remembering the previous
 * one. On a crash it collects app version data and all readable Build fields. When an SD card is
 * present, it writes them with the stack traces to a timestamped log file on external storage,
 * then kills the process. init must run first, because the crash path uses the stored context. A
 * BaseChecker is started with this handler before any of that data is gathered.
 */
package com.fenbenex.supersdk.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.manager.AuthCallbacks;
import com.fenbenex.supersdk.utils.TelephoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生未捕获的异常时，由该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  public static final String   TAG                 = "DLSuperCrashHandler";
  /**
   * Created by the first getInstance call. getInstance does no locking.
   */
  private static CrashHandler  instance            = null;
  private Context              context             = null;
  /**
   * Captured in init. Used only when handleException returns false.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;                                          // 系统默认的UncaughtException处理类
  /**
   * Kept across calls, so entries accumulate and a repeated key overwrites its earlier value.
   */
  private Map<String, String>  deviceInfo          = new HashMap<String, String>();
  /**
   * The pattern uses underscores and hyphens instead of spaces and colons, so the result can go
   * straight into a file name.
   */
  private SimpleDateFormat     dateFormat          = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

  private CrashHandler() {}

  /**
   * 获取实例
   */
  public static CrashHandler getInstance() {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  Context getContext() {
    return context;
  }

  /**
   * 初始化
   */
  public void init(Context context) {
    // The old default is read before this handler replaces it, so it can still be delegated to.
    this.context = context;
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * 捕获异常处理
   */
  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // handleException returns false only for a null throwable, and only then does the previous
    // handler run. Every other case, including a null throwable with no previous handler, releases
    // AuthCallbacks and ends the process with status 1.
    if (!handleException(ex) && defaultHandler != null) {
      defaultHandler.uncaughtException(thread, ex);
    } else {
    	AuthCallbacks.getInstance().release();
      ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      activityMgr.killBackgroundProcesses(context.getPackageName());
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(1);
    }
  }

  /**
   * 自定义错误处理,收集错误信息并保存到文件.
   *
   * @param ex
   * @return true:如果处理了该异常信息;否则返回false.
   */
  private boolean handleException(Throwable ex) {
    if (ex == null) { return false; }
    
    BaseChecker checker = new BaseChecker(this);
    checker.start();

    // Fills deviceInfo, which saveCrashLog then writes out.
    collectDeviceInfo(context);

    ex.printStackTrace();
    // The returned file name is ignored, and true is returned even if saving failed.
    saveCrashLog(ex);
    return true;
  }

  /**
   * 保存错误信息到文件中
   * 
   * @return 返回文件名称
   */
  private String saveCrashLog(Throwable ex) {
    try {
      StringBuffer sb = new StringBuffer();
      // Writes one key=value line per entry, in HashMap order, which is unspecified.
      for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        sb.append(key).append("=").append(value).append("\n");
      }

      StringWriter writer = new StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);
      // Each cause is printed on its own, starting from the direct cause. ex's full trace is
      // appended after these, and it also lists the causes in its Caused by sections.
      Throwable cause = ex.getCause();
      // 循环着把所有的异常信息写入writer中
      while (cause != null) {
        cause.printStackTrace(printWriter);
        cause = cause.getCause();
      }
      printWriter.close();
      String causes = writer.toString();
      
      StringWriter traceWriter = new StringWriter();
      PrintWriter tracePrinter = new PrintWriter(traceWriter);
      ex.printStackTrace(tracePrinter);
      String trace = traceWriter.toString();
      sb.append(causes + "\n" + trace);
      
      traceWriter.close();
      tracePrinter.close();
      // 保存文件
      String time = dateFormat.format(new Date());
      String fileName = "crash_" + time + ".log";

      // Without an SD card nothing is written, but the file name is still returned.
      if (TelephoneUtil.hasSDCard()) {

        // The directory is external storage, then the folder constant, the crash constant and the
        // package-name constant, joined by the platform separator.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                      File.separator +
                      UnifySuperConstants.YD_FOLDER_PATH +
                      File.separator +
                      UnifySuperConstants.YD_CRASH_PATH +
                      File.separator +
                      UnifySuperConstants.PACKAGE_NAME;

        File dir = new File(path);
        if (!dir.exists()) {
          dir.mkdirs();
        }
        // try-with-resources closes the stream. getBytes uses the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(path + File.separator + fileName)) {
          fos.write(sb.toString().getBytes());
        }
      }
      return fileName;
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG, "an error occured while writing log file...", e);
    }
    return null;
  }

  /**
   * 收集设备参数信息
   *
   * @param ctx
   */
  private void collectDeviceInfo(Context ctx) {
    PackageManager pm = ctx.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
      if (pi != null) {
        // A missing versionName is stored as the text "null". These three keys end in a full-width
        // colon.
        String versionName = pi.versionName == null ? "null" : pi.versionName;
        String versionCode = pi.versionCode + "";
        String versionSdkInt = String.valueOf(Build.VERSION.SDK_INT);
        deviceInfo.put("versionName：", versionName);
        deviceInfo.put("versionCode：", versionCode);
        deviceInfo.put("VERSION.SDK_INT：", versionSdkInt);
      }
      // field.get(null) throws for instance fields, and toString throws for null values. Each
      // field has its own catch, so one failure does not stop the rest from being recorded.
      Field[] fields = Build.class.getDeclaredFields();
      for (Field field : fields) {
        field.setAccessible(true);
        String key = field.getName();
        try {
          String value = field.get(null).toString();
          deviceInfo.put(key, value);
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "an error occured when collect package info", e);
      e.printStackTrace();
    }
  }
}
