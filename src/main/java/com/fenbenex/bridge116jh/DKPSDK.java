/*
 * Bridges the unified super-SDK interfaces to the OUniApi channel SDK through one lazily created
 * singleton. Login runs the channel login, reads openid and token from its JSON result, and has
 * LoginManager confirm them on the back end together with a device id. The LoginResponse from that
 * step is kept in a static field, which the login check, the token and user-name getters and Pay
 * all read. Pay turns away orders whose user name differs from the stored one, then lets
 * PayChecker verify the order before OUniApi.pay runs. Role data goes both to OUniApi and to
 * RoleSubmitter, and activity lifecycle calls pass straight through to OUniApi.
 */
package com.fenbenex.bridge116jh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.oding.gamesdk.api.OUniApi;
import com.oding.gamesdk.callback.AuthCallBack;
import com.oding.gamesdk.callback.ExitCallBack;
import com.oding.gamesdk.callback.LoginCallBack;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;
import org.json.JSONObject;
import com.pudding.phone.DeviceUtil;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.callback.UnifyExitCallBack;
import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.face.IAuth;
import com.fenbenex.supersdk.face.IGetInfo;
import com.fenbenex.supersdk.face.ILogin;
import com.fenbenex.supersdk.face.IOther;
import com.fenbenex.supersdk.face.IPay;
import com.fenbenex.supersdk.manager.OverlayPermission;
import com.fenbenex.supersdk.model.bean.LoginResponse;
import com.fenbenex.supersdk.model.params.PayParams;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.model.params.UserInfo;
import com.fenbenex.supersdk.startup.LoginManager;
import com.fenbenex.supersdk.startup.PayChecker;
import com.fenbenex.supersdk.startup.RoleSubmitter;

public class DKPSDK implements IAuth, ILogin, IPay, IGetInfo, IOther
{
    /**
     * Set by the first getInstance call and never cleared. getInstance does no locking.
     */
    private static DKPSDK  Instance                = null;
    /**
     * Null until a back-end login succeeds, and reset to null when that back-end step fails. A
     * failed channel login or an auth leaves it as it was.
     */
    public static LoginResponse mLoginResponse = null;
  
  public static DKPSDK getInstance()
  {
    if (Instance == null) {
      Instance = new DKPSDK();
    }
    return Instance;
  }
  
  /**
   * context must be an Activity, or the cast throws ClassCastException. Auth leaves the
   * stored login response alone: only a login sets it.
   */
  public void auth(Context context, final UnifyAuthCallBack authCallBack)
  {
	  OUniApi.auth((Activity)context,null,new AuthCallBack() {
		  @Override
		  public void onAuthSuccess(String loginResult) {
				  // The channel's result string is dropped; the unified callback learns only
				  // success or failure.
				  authCallBack.onAuthSuccess();
		  }

		  @Override
		  public void onAuthFailed(String error) {
			  authCallBack.onAuthFailed();
		  }
	  });
  }
  
  /**
   * On channel success the account is deep-logged in on the back end; its LoginResponse replaces
   * any earlier one, and the game gets that user's name and token.
   */
  public void Login(final Activity context, final UnifyLoginCallBack loginCallBack)
  {
   //登陆接口
	  OUniApi.login(context, new LoginCallBack() {
		  @Override
		  public void onLoginSuccess(String loginResult) {
			  // If loginResult is not valid JSON, the error is logged and the empty object is
			  // kept. optString then yields empty strings for openid and token, and the back-end
			  // login still runs with them.
			  JSONObject account = new JSONObject();
			  try {
				  account = new JSONObject(loginResult);
			  } catch (Exception e) {
				  Log.e("DKPSDK", "login result: " + e.getMessage());
			  }
			  // LoginManager reports through code and data. Only code 1 is treated as success, and
			  // in that case data must be a LoginResponse or the cast throws.
			  new LoginManager(context).login(account.optString("openid"), account.optString("token"), getIMEI(context),
					  new UnifyActionCallBack() {
				  @Override
				  public void onActionResult(int code, Object data) {
					  // Clearing the stored response makes isLogin false even while OUniApi still
					  // counts the channel login as active.
					  if (code != 1) {
						  mLoginResponse = null;
						  loginCallBack.onLoginFailed();
						  return;
					  }
					  mLoginResponse = (LoginResponse) data;
					  // The game receives the back-end username and token, not the channel openid.
					  loginCallBack.onLoginSuccess(new UserInfo(mLoginResponse.getUsername(), mLoginResponse.getToken()));
				  }
			  });
		  }

		  @Override
		  public void onLoginFailed(String error) {
			  loginCallBack.onLoginFailed();
		  }
	  });
  }
  
  public void Pay(final Activity activity, PayParams params, final UnifyPayCallBack payCallBack)
  {
    // Compares against the username stored by Login. Before any successful login, getUserName
    // returns null, the comparison fails and the payment is cancelled. params.getUserName() must
    // not be null, or equals throws.
    if (!params.getUserName().equals(getUserName())) {
      Toast.makeText(activity, "用户信息不正确，请退出游戏重新登录!(username)", Toast.LENGTH_SHORT).show();
      if (payCallBack != null) {
        payCallBack.onPayCancel();
      }
      return;
    }
    // Built before the order check but sent to OUniApi only from onPay, after PayChecker has
    // approved the order.
    final OUniPayParams payParams = new OUniPayParams();
    payParams.setUserName(params.getUserName());
	payParams.setAmount(params.getAmount());
	payParams.setOrderId(params.getOrderId());
	payParams.setOrderTime(params.getOrderTime());
	  payParams.setGameName(params.getGameName());
    payParams.setRoleId(params.getRoleId());
    payParams.setRoleName(params.getRoleName());
    payParams.setGameServerId(params.getGameServerId());
    payParams.setGameServerName(params.getGameServerName());
    payParams.setProductId(params.getProductId());
    payParams.setProductName(params.getProductName());
    payParams.setProductDesc(params.getProductDesc());
    payParams.setExtra(params.getExtra());

	  //orderId, userName, AMOUNT, extra, serverId, serverName, roleName,roleId, callBack
	final Dialog progressDialog = OverlayPermission.getInstance().createProgressDialog(activity,"正在跳转安全支付...");
	progressDialog.setCancelable(true);
	progressDialog.setCanceledOnTouchOutside(false);
	final PayChecker payChecker = new PayChecker(activity);
	// The amount is passed as a string through concatenation. onBeforePay ignores both of its
	// arguments, so the only effect of the checker is whether onPay or onError runs.
	payChecker.checkOrder(params.getOrderId(), params.getUserName(), params.getAmount() + "",
			params.getExtra(), params.getGameServerId(), params.getGameServerName(),
			params.getRoleName(), params.getRoleId(),
			new PayChecker.PayCallback() {

				@Override
				public void onBeforePay(boolean orderIsChecked, String orderId) {
				}

				@Override
				public void onPay() {
					OUniApi.pay(payParams);
				}

				@Override
				public void onError(String error) {
					// On error the payment stops after the toast.
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				}
			});
	// The dialog can be cancelled with the back key but not by touching outside it. Either way of
	// closing is not involved here; only a cancel marks the checker as canceled.
	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			payChecker.setCanceled(true);
		}
	});
  }
  
  /**
   * 注销账户
   */
  public void logoutAccount()
  {
	  OUniApi.logoutAccount();
  }
  
  public void registerLogoutCallBack(UnifyLogoutCallBack logoutCallBack)
  {
   // The game's callback is stored in SuperCallBackManager. OUniApi is handed the logout callback
   // owned by DeepCallBackManager, not the game's callback directly.
   SuperCallBackManager.getIncetance().setYDLogoutCallBack(logoutCallBack);
    OUniApi.registerLogoutCallBack(DeepCallBackManager.getIncetance().getLogoutAccountCallBack());
  }
  
  public void setUserGameRole(Context context, String userName, RoleInfo roleInfo)
  {


    // Copies every RoleInfo field one by one into the channel's own role type.
    OUniRoleInfo uniRoleInfo = new OUniRoleInfo();

	uniRoleInfo.setRoleId(roleInfo.getRoleId());
	uniRoleInfo.setRoleName(roleInfo.getRoleName());
	uniRoleInfo.setServiceId(roleInfo.getServiceId());
	uniRoleInfo.setServiceName(roleInfo.getServiceName());
	uniRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
	uniRoleInfo.setRoleCreateTime(roleInfo.getRoleCreateTime());
	uniRoleInfo.setBalance(roleInfo.getBalance());
	uniRoleInfo.setPartyId(roleInfo.getPartyId());
	uniRoleInfo.setPartyName(roleInfo.getPartyName());
	uniRoleInfo.setPartyRoleId(roleInfo.getPartyRoleId());
	uniRoleInfo.setPartyRoleName(roleInfo.getPartyRoleName());
	uniRoleInfo.setProfession(roleInfo.getProfession());
	uniRoleInfo.setProfessionId(roleInfo.getProfessionId());
	uniRoleInfo.setRoleGender(roleInfo.getRoleGender());
	uniRoleInfo.setRolePower(roleInfo.getRolePower());
	  uniRoleInfo.setVipLevel(roleInfo.getVipLevel());
	  uniRoleInfo.setOtherJsonData(roleInfo.getOtherJsonData());
	  uniRoleInfo.setOnLineState(roleInfo.getOnLineState());
	  uniRoleInfo.setOffLineTime(roleInfo.getOffLineTime());
	  uniRoleInfo.setCountry(roleInfo.getCountry());
	  uniRoleInfo.setTowerLevel(roleInfo.getTowerLevel());
	  uniRoleInfo.setRoleCoord(roleInfo.getRoleCoord());
	  uniRoleInfo.setRoleIP(roleInfo.getRoleIP());
	  uniRoleInfo.setSubmitType(roleInfo.getSubmitType());
	// 提交角色数据
		OUniApi.setUserGameRole(context, OUniApi.getUserName(), uniRoleInfo);
		// The role is reported twice: to OUniApi under OUniApi's user name, and to RoleSubmitter
		// under UnifySuperSDK's user name with the original RoleInfo.
		RoleSubmitter roleSubmitter = new RoleSubmitter(context);
		// No callback is given, so the result of this submission is not reported back.
		roleSubmitter.submitRole(UnifySuperSDK.getUserName(), roleInfo, null);
  }
  

  /**
   * 退出SDK
   */
  public void exit(Context context, final UnifyExitCallBack exitCallBack) {
	  //退出联运SDK

	  OUniApi.exit(context, new ExitCallBack() {
		  // Cancel does nothing, so the game hears only a confirmed exit. A null exitCallBack is
		  // allowed and then nothing is reported.
		  @Override
		  public void onCancel() { }
		  @Override
		  public void onGameExit() {
			  if(exitCallBack!=null)
				  exitCallBack.onExit();
		  }
	  });
  }

  
  public boolean isLogin()
  {
    // Both must hold: a response stored by login, and OUniApi's own login state.
    return (mLoginResponse != null) && (OUniApi.isLogin());
  }
  
  public boolean isAuthed()
  {
    return OUniApi.isAuth();
  }
  
  public String getGameId()
  {
    return OUniApi.getGameId();
  }
  
  /**
   * Token, user name and user id all come from the stored LoginResponse, and each is null until a
   * back-end login succeeds.
   */
  public String getToken()
  {
    if (mLoginResponse == null) {
      return null;
    }
    return mLoginResponse.getToken();
  }
  
  public String getUserName()
  {
    if (mLoginResponse == null) {
      return null;
    }
    return mLoginResponse.getUsername();
  }
  
  public String getUserId()
  {
    if (mLoginResponse == null) {
      return null;
    }
    return mLoginResponse.getUsername();
  }
  
  public String getSDKVersion()
  {
    return OUniApi.getSuperSDKVersion();
  }
  
  public String getFixSDKVersion()
  {
    return OUniApi.getUSuperSDKVersion();
  }

  /**
   * Each lifecycle method below forwards to the OUniApi method of the same name. DKPAppLife is the
   * class that calls these.
   */
  public void onResume(Activity act) { OUniApi.onResume(act); }
  public void onPause(Activity act) { OUniApi.onPause(act); }
  public void onCreate(Activity act) { OUniApi.onCreate(act); }
  public void onStop(Activity act) { OUniApi.onStop(act); }
  public void onRestart(Activity act) { OUniApi.onRestart(act); }
  public void onStart(Activity act) { OUniApi.onStart(act); }
  public void onNewIntent(Activity act, Intent intent) { OUniApi.onNewIntent(act, intent); }
  public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) { OUniApi.onActivityResult(act, requestCode, resultCode, data); }
  public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
	  Log.e("OUniApi","onRequestPermissionsResult 3333");
	  OUniApi.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
  }
  public void onDestroy(Activity act) { OUniApi.onDestroy(act); }
  public void onBackPressed() {
	  OUniApi.onBackPressed();
	  }
  /**
   * The three application-level hooks have empty bodies.
   */
  public void appOnCreate(Application app){
  }
  public void appAttachBaseContext(Application app, Context base){
  }
	public void onConfigurationChanged(Application app,Configuration newConfig){
	}

	  /**
	   * Returns DeviceUtil's unique id. If that throws, it returns "NO" followed by the current
	   * milliseconds, so a time of 123456 gives "NO123456", and the fallback value changes on
	   * every call.
	   */
	  public static String getIMEI(Context context) {
		  try {
			  return DeviceUtil.getUniqueDeviceId(context);
		  } catch (Exception e) {
		  }
		  return "NO" + System.currentTimeMillis();
	  }

}
