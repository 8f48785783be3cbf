/*
 * Analytics collector that acts only on app activation: onAppActive logs a debug line and sends an
 * activation report through ActivateReporter, logging when the callback fires. Every other
 * CollectInterface hook, from app creation, registration and login through purchases, resume and
 * pause, stay milestones, role info and logout, has an empty body, so calling it does nothing. No
 * state is kept, so the hooks can be called in any order and more than once.
 */
package com.norlatro.layout.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pudding.log.Logger;
import com.norlatro.layout.control.report.ActivateReporter;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.messagecollect.collect.CollectInterface;

public class DouyinCollect implements CollectInterface {
	private final static String TAG = "motitor_sdk";

	@Override
	public void onAppCreate(Application application) {

	}

	@Override
	public void init(Context context, String channelId, String key,
			String version) {

	}

	@Override
	public void setUserUniqueID(String userId) {

	}

	@Override
	public void onEventRegister(String username, boolean success) {

	}

	@Override
	public void onEventLogin(String username, boolean loginSucess) {

	}

	@Override
	public void onEventPurchase(String charge_accout, String role,
			String server, int xy, String orderMoney, boolean success,
			int activity, String extra) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onOrderSubmit(int price) {

	}

	@Override
	public void onAppActive(Context context) {
		Log.d(TAG, "DouYin onAppActive");
		// A new reporter is made per call; its callback logs success whatever status arrives,
		// without checking the status or result object.
		new ActivateReporter(context).activate(new ActionCallBack() {
			@Override
			public void onActionResult(int status, Object object) {
				Logger.i("onAppActive success");
			}
		});
	}

	@Override
	public void on24hStay() {

	}

	@Override
	public void onNextDayStay() {

	}

	@Override
	public void on2dayStay() {

	}

	@Override
	public void on3dayStay() {

	}

	@Override
	public void on4dayStay() {

	}

	@Override
	public void on5dayStay() {

	}

	@Override
	public void on6dayStay() {

	}

	@Override
	public void onWeekStay() {

	}

	@Override
	public void on14dayStay() {

	}

	@Override
	public void on30dayStay() {

	}

	@Override
	public void submitRoleInfo(int type, String serverId, String serverName) {

	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onRegisterClick() {

	}

}
