/*
 * Passes each host lifecycle callback of IAppLife to the method of the same name on the shared
 * DKPSDK singleton, with the arguments unchanged. This covers activity events, the back press, and
 * application create, base-context attach and configuration change.
 */
package com.fenbenex.bridge116jh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenbenex.supersdk.face.IAppLife;

public class DKPAppLife implements IAppLife {
	/**
	 * Holds no state. Every call goes through DKPSDK.getInstance(), which creates the singleton on
	 * first use.
	 */
	public DKPAppLife() {
		
	}
	@Override
	public void onResume(Activity activity) {
		DKPSDK.getInstance().onResume(activity);
	}
	@Override
	public void onPause(Activity activity) {
		DKPSDK.getInstance().onPause(activity);
	}
	
	@Override
	public void onCreate(Activity activity) {
		DKPSDK.getInstance().onCreate(activity);
	}
	@Override
	public void onStop(Activity activity) {
		DKPSDK.getInstance().onStop(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		DKPSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onStart(Activity activity) {
		DKPSDK.getInstance().onStart(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		DKPSDK.getInstance().onNewIntent(activity, intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		DKPSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Logs at error level before forwarding, so permission results show in logcat even on a
		// quiet log level.
		Log.e("OUniApi","onRequestPermissionsResult222");
		DKPSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}

	@Override
	public void onDestroy(Activity activity) {
		DKPSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onBackPressed() {
		DKPSDK.getInstance().onBackPressed();
	}
	
	/**
	 * DKPSDK's appOnCreate, appAttachBaseContext and onConfigurationChanged have empty bodies, so
	 * these three calls currently do nothing further.
	 */
	@Override
	public void appOnCreate(Application app) {
		DKPSDK.getInstance().appOnCreate(app);
	}
	
	@Override
	public void appAttachBaseContext(Application app, Context context) {
		DKPSDK.getInstance().appAttachBaseContext(app,context);
	}
	@Override
	public void onConfigurationChanged(Application app,Configuration newConfig) {
		DKPSDK.getInstance().onConfigurationChanged(app,newConfig);
	}

}
