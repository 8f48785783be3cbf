/*
 * Singleton that starts update checks and keeps only the most recent UpdateChecker and
 * HotUpdateManager, so that a new request cancels the one before it.
 */
package com.fenbenex.supersdk.manager;

import android.content.Context;

import com.fenbenex.supersdk.startup.HotUpdateManager;
import com.fenbenex.supersdk.startup.UpdateChecker;
import com.fenbenex.supersdk.callback.UnifyActionCallBack;

/**
 * 检查更新汇报器
 * 
 */
public class InitReporter {
	private static InitReporter instance;
	/**
	 * Kept between calls so that the next reportInit can cancel it.
	 */
	private UpdateChecker updateChecker;
	private HotUpdateManager hotUpdateManager;

	public static InitReporter getInstance() {
		if (instance == null) {
			instance = new InitReporter();
		}
		return instance;
	}

	private InitReporter() {}

	/**
	 * Any earlier checker is cancelled before a new one is built for this context and started with
	 * the given version and channel.
	 */
	public void reportInit(Context context, UnifyActionCallBack callback, 
			String appVersion, String deepChannel) {
		
		if (updateChecker != null) {
			updateChecker.cancelCheck();
		}
		updateChecker = new UpdateChecker(context);
		updateChecker.checkUpdate(callback, appVersion, deepChannel);
	}
	public void report(Context context,
			UnifyActionCallBack unifyActionCallBack, String superVersion, String sdkVersion,
			String usuperVersion, String usdkVersion, String deepChannel) {
		// As with reportInit, the earlier hot-update task is cancelled first so only the newest
		// one reports.
		if (hotUpdateManager != null) {
			hotUpdateManager.cancelTask();
		}
		hotUpdateManager = new HotUpdateManager(context);
		hotUpdateManager.checkUpdate(unifyActionCallBack, superVersion, sdkVersion, usuperVersion, usdkVersion, deepChannel);
	}

}
