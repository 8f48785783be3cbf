/*
 * Sets up Bugly crash reporting from OnlySDK's parameters. initSDK reads the app ID and debug
 * flag, tags the device model and channel, then starts CrashReport with that strategy. init just
 * runs initSDK, so the settings are read again on each call.
 */
package com.zallazo.sdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglySDK implements IBugly {
	private String appID;
	private boolean isDebug = false;

	private static BuglySDK instance;

	public void initSDK(){
		SDKParams buglyParams = OnlySDK.getInstance().getSDKParams();
		appID = buglyParams.getString("Bugly_AppID");
		isDebug = buglyParams.getBoolean("Bugly_DebugMode");

		String model = Build.MODEL;
		// A null or empty model is replaced with "unknown" before it is passed to CrashReport.
		if(TextUtils.isEmpty(model)){
			model = "unknown";
		}
		Log.d("OnlySDK", "bugly上报model" + model);
		CrashReport.setDeviceModel(OnlySDK.getInstance().getApplication(), model);
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(OnlySDK.getInstance()
				.getApplication());
		Log.e("OnlySDK", "bugly channel =" + OnlySDK.getInstance().getCurrChannel());
		strategy.setAppChannel(OnlySDK.getInstance().getCurrChannel()+"");
		strategy.setAppReportDelay(1000);
		Log.d("OnlySDK", "buglydebug:" + isDebug);
		// Called after the device model and strategy are set, so both are in place when
		// CrashReport starts.
		CrashReport.initCrashReport(OnlySDK.getInstance().getApplication(), appID, isDebug, strategy);
		Log.e("OnlySDK", "bugly channel =" + OnlySDK.getInstance().getCurrChannel() + " finish");
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public void init() {
		initSDK();
	}

}
