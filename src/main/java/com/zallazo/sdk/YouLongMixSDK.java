/*
 * Wraps the UnifySuperSDK channel library behind one shared instance and reports each outcome to
 * OnlySDK. Initialisation starts channel auth and installs an activity callback that forwards
 * lifecycle events. Login, role submission and payment then depend on the SDKState that the auth,
 * login and logout callbacks move through. The userName saved at login is the shared key: role
 * data is only sent, and payment fields only filled, while it is set, and the logout and switch
 * callbacks clear it. The switching flag set by switchLogin decides whether the next login success
 * is reported as a new login or as an account switch.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zallazo.sdk.base.IActivityCallback;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.callback.UnifyExitCallBack;
import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.model.params.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YouLongMixSDK {

    /**
     * Declaration order matters, because pay compares ordinals. Auth start sets StateIniting, auth
     * success StateInited, auth failure StateDefault, and login success StateLogined.
     */
    enum SDKState {
        StateDefault,  //default
        StateIniting,  //初始化中
        StateInited,  //已完成初始化
        StateLogined  //login success
    }

    private static final String TAG = "OnlyYouLong";
    private static YouLongMixSDK instance = null;

    private String appID;
    private String appKey;
    private YouLongMixSDK.SDKState state = YouLongMixSDK.SDKState.StateDefault;
    private String loginResult;
    private boolean mIsinitSuc = false;
    /**
     * True from switchLogin until the next login outcome; success, cancel, failure, an exception
     * and the re-init path all leave it false.
     */
    private boolean switching = false;
    /**
     * Channel user name from the last login success; null before any login and after a logout or
     * switch callback.
     */
    String userName = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the user
     * and pay wrappers share its state.
     */
    public static YouLongMixSDK getInstance(){
        if(instance == null){
            instance = new YouLongMixSDK();
        }
        return instance;
    }

    /**
     * Called from YouLongMixUser's constructor; it ends in the private initSDK, which starts
     * channel auth.
     */
    public void initSDK(SDKParams sdkParams){
        Log.d(TAG, "游龙聚合初始化调用");
        parseSDKParams(sdkParams);
        initSDK();
    }

    private void parseSDKParams(SDKParams sdkParams){

    }

    /**
     * Looks up OnlySDK's current context on each call instead of keeping one, so every channel
     * call uses whatever activity OnlySDK holds at that moment.
     */
    private Activity getAct(){
        return OnlySDK.getInstance().getContext();
    }

    private void initSDK(){
        // Set before auth starts, so a login made while auth is pending goes to the channel
        // instead of re-running init.
        state = SDKState.StateIniting;
        Log.e(TAG, "Init Begin....");
        // The callback decides the outcome. Success reports code 1 and registers the logout
        // listener. Failure resets to StateDefault and reports code 2, so a later login call
        // retries auth.
        UnifySuperSDK.auth(getAct(), null, new UnifyAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.d(TAG, "游龙初始化回调:初始化成功");
                mIsinitSuc = true;
                state = SDKState.StateInited;
                OnlySDK.getInstance().onResult(1,"youlong init success");
                // Registered only after auth succeeds. A channel logout and an account switch both
                // leave the logged-in state and end as OnlySDK.onLogout.
                UnifySuperSDK.registerLogoutCallBack(new UnifyLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess() {
                        // Drops to StateInited, not StateDefault, so pay refuses until the next
                        // login, and that login goes straight to the channel without a new auth.
                        state = SDKState.StateInited;
                        userName = null;
                        OnlySDK.getInstance().onLogout();
                    }

                    @Override
                    public void onLogoutFail() {
                        Log.e(TAG, "渠道注销失败回调");
                    }

                    @Override
                    public void onSwitch() {
                        // switching is not set here, so the login success that follows a
                        // channel-side switch goes through onLoginResult, not onSwitchAccount.
                        state = SDKState.StateInited;
                        userName = null;
                        OnlySDK.getInstance().onLogout();
                    }
                });
            }

            @Override
            public void onAuthFailed() {
                state = SDKState.StateDefault;
                OnlySDK.getInstance().onResult(2, "init fail::");
            }
        });

        // Installed on each initSDK call, right after auth is requested, so OnlySDK's activity
        // events reach the channel library. Each method fetches the activity through getAct when
        // the event arrives.
        OnlySDK.getInstance().setActivityCallback(
                new IActivityCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        UnifySuperSDK.onActivityResult(getAct(), requestCode, resultCode, data);
                    }
                    @Override
                    public void onCreate(){
                        UnifySuperSDK.onCreate(getAct());
                    }
                    @Override
                    public void onStart() {
                        UnifySuperSDK.onStart(getAct());
                    }

                    @Override
                    public void onPause() {
                        UnifySuperSDK.onPause(getAct());
                    }

                    @Override
                    public void onResume() {
                        UnifySuperSDK.onResume(getAct());
                    }

                    @Override
                    public void onNewIntent(Intent intnet) {
                        UnifySuperSDK.onNewIntent(getAct(), intnet);
                    }

                    @Override
                    public void onStop() {
                        UnifySuperSDK.onStop(getAct());
                    }

                    @Override
                    public void onDestroy() {
                        UnifySuperSDK.onDestroy(getAct());
                    }

                    @Override
                    public void onRestart() {
                        UnifySuperSDK.onRestart(getAct());
                    }

                    @Override
                    public void onBackPressed() {
                        UnifySuperSDK.onBackPressed();
                    }

                    @Override
                    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        UnifySuperSDK.onRequestPermissionsResult(getAct(), requestCode, permissions, grantResults);
                    }

                    // Saved and restored instance state, configuration changes and focus changes
                    // are not forwarded to the channel.
                    @Override
                    public void onRestoreInstanceState(Bundle savedInstanceState) {

                    }

                    @Override
                    public void onSaveInstanceState(Bundle outState) {

                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                    }

                }
        );

    }


    /**
     * From StateDefault this only re-runs initSDK and returns, so login must be called again once
     * init succeeds; from any other state it opens the channel login.
     */
    public void login(){
        Log.e("OnlySDK", "call login");
        try{
            if(state == YouLongMixSDK.SDKState.StateDefault){
                Log.e(TAG,"进入到登录但是失败了");
                // Clears switching so an account switch begun before init is not carried into a
                // later login.
                switching = false;
                initSDK();
                return ;
            }
            UnifySuperSDK.login(getAct(), new UnifyLoginCallBack() {
                @Override
                public void onLoginSuccess(UserInfo oUniUserInfo) {
                    state = SDKState.StateLogined;
                    // The JSON passed on holds the name and token; a put failure is only logged,
                    // and the object is still sent as far as it was filled.
                    userName = oUniUserInfo.getUserName();
                    String token = oUniUserInfo.getToken();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userName",userName);
                        json.put("token",token);
                    } catch (JSONException e) {
                        Log.e(TAG, "登录解析异常", e);
                    }
                    Log.e(TAG, "登录解析：" + userName);
                    // A success after switchLogin goes to onSwitchAccount and any other to
                    // onLoginResult; either way switching ends false.
                    if (switching) {
                        switching = false;
                        OnlySDK.getInstance().onSwitchAccount(json.toString());
                    } else {
                        OnlySDK.getInstance().onLoginResult(json.toString());
                    }
                }

                @Override
                public void onLoginCanceled() {
                    // Cancel and failure both return to StateInited, so a retry skips auth; they
                    // differ only in the code and message reported.
                    switching = false;
                    state = SDKState.StateInited;
                    OnlySDK.getInstance().onResult(6, "渠道登录取消");
                }

                @Override
                public void onLoginFailed() {
                    switching = false;
                    state = SDKState.StateInited;
                    OnlySDK.getInstance().onResult(5, "渠道登录失败");
                }


            });

        }catch(Exception e){
            // A thrown error is handled like a failed login: the same state and flag reset and
            // code 5, with the exception message as text.
            switching = false;
            state = SDKState.StateInited;
            Log.e(TAG,"登录异常：",e);
            OnlySDK.getInstance().onResult(5, e.getMessage());
        }
    }

    /**
     * Converts the game's role data into a channel RoleInfo and sends it under the logged-in user
     * name.
     */
    public void submitData(UserExtraData data){
        RoleInfo mRoleinfo = new RoleInfo();
        // Null or empty ID and name fields are replaced with a fixed placeholder text, so the
        // channel never gets an empty value for them.
        mRoleinfo.setRoleId(TextUtils.isEmpty(data.getRoleID())?"无":data.getRoleID());
        mRoleinfo.setRoleName(TextUtils.isEmpty(data.getRoleName())?"无":data.getRoleName());
        mRoleinfo.setServiceId(TextUtils.isEmpty(data.getStringServerID())?"无":data.getStringServerID());
        mRoleinfo.setServiceName(TextUtils.isEmpty(data.getServerName())?"无":data.getServerName());
        // An empty level becomes "0"; any other text must parse as an int, or parseInt throws out
        // of submitData.
        mRoleinfo.setRoleLevel(Integer.parseInt(TextUtils.isEmpty(data.getRoleLevel())?"0":data.getRoleLevel()));
        // A create time of 0 is replaced by the current time in milliseconds, while any other
        // value, for example 12345, is passed on as given.
        mRoleinfo.setRoleCreateTime(String.valueOf(data.getRoleCreateTime() == 0?System.currentTimeMillis():data.getRoleCreateTime()));

        // Balance, VIP, party, profession and power are copied as given; the remaining channel
        // fields are sent blank or as 0.
        mRoleinfo.setBalance(String.valueOf(data.getMoneyNum()));

        mRoleinfo.setVipLevel(data.getVip());
        mRoleinfo.setPartyRoleId("");
        mRoleinfo.setPartyRoleName("");
        mRoleinfo.setPartyId(data.getPartyID());
        mRoleinfo.setPartyName(data.getPartyName());
        mRoleinfo.setProfession(data.getProfessionName());
        mRoleinfo.setProfessionId(data.getProfessionID());
        mRoleinfo.setRoleGender("");
        mRoleinfo.setRolePower(data.getPower());
        mRoleinfo.setOtherJsonData("");
        mRoleinfo.setOnLineState(0);
        mRoleinfo.setOffLineTime("");
        mRoleinfo.setCountry("");
        mRoleinfo.setTowerLevel("");
        mRoleinfo.setRoleCoord("");
        mRoleinfo.setRoleIP("");

        // map the game's data type onto the channel's submit type
        switch (data.getDataType()) {
            // For example, data type 3 gives submit type 2; a type outside 2 to 5 leaves the
            // submit type unset here.
            case 2:
                mRoleinfo.setSubmitType(1);
                break;

            case 3:
                mRoleinfo.setSubmitType(2);
                break;

            case 4:
                mRoleinfo.setSubmitType(3);
                break;
            case 5:
                mRoleinfo.setSubmitType(4);
                break;
        }

        Log.d(TAG,"上报的信息为:"+mRoleinfo.getRoleId()+";"+mRoleinfo.getRoleName()+";"+mRoleinfo.getServiceId()+";"+mRoleinfo.getServiceName());
        // userName is set only by a login success and cleared by the logout and switch callbacks,
        // so outside a session the role data is dropped with a log line.
        if(userName!=null)
            UnifySuperSDK.setUserGameRole(getAct(), userName, mRoleinfo);
        else
            Log.e(TAG,"UserName为空");
    }

    /**
     * Starts a channel payment once the user is logged in and the network is up, copying PayParams
     * field by field and reporting the channel's result codes to OnlySDK.
     */
    public void pay(PayParams data) {
        try{
            // StateLogined is the last constant, so this passes only in StateLogined; before login
            // the request is dropped with a log line and no result is reported.
            if(state.ordinal()<SDKState.StateLogined.ordinal()){
                Log.e(TAG,"还未登录");
                return;
            }
            // Offline requests are refused with code 0 before any channel call.
            if(!SDKTools.isNetworkAvailable(OnlySDK.getInstance().getContext())) {
                OnlySDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }

            com.fenbenex.supersdk.model.params.PayParams mOUniPayParams = new com.fenbenex.supersdk.model.params.PayParams();

            // Fields are copied only while a user name is held; otherwise the channel receives the
            // new params object unfilled.
            if(userName!=null){
                mOUniPayParams.setUserName(userName);
                // The amount is the price divided by 100, so a price of 600 gives 6.
                mOUniPayParams.setAmount(data.getPrice()/100);
                mOUniPayParams.setOrderId(data.getOrderID());
                mOUniPayParams.setRoleName(data.getRoleName());
                mOUniPayParams.setRoleId(data.getRoleId());
                mOUniPayParams.setProductName(data.getProductName());
                mOUniPayParams.setProductId(data.getProductId());
                mOUniPayParams.setProductDesc(data.getProductDesc());
                mOUniPayParams.setGameServerId(data.getServerId());
                mOUniPayParams.setGameServerName(data.getServerName());
                mOUniPayParams.setExtra(data.getExtension());
            }
            else{
                Log.e(TAG,"支付：：userName为空，检查登录");
            }

            // The callback reports 10 on success, 11 on failure, 33 on cancel and 35 while the
            // channel is still checking; an exception thrown above reports 34.
            UnifySuperSDK.pay(getAct(), mOUniPayParams, new UnifyPayCallBack() {
                @Override
                public void onPaySuccess() {
                    Log.d(TAG,"支付成功:");
                    OnlySDK.getInstance().onResult(10, "suc");
                }

                @Override
                public void onPayFailed() {
                    Log.e(TAG,"支付失败 ");
                    OnlySDK.getInstance().onResult(11, "fail");
                }

                @Override
                public void onPayCancel() {
                    Log.e(TAG,"支付取消 ");
                    OnlySDK.getInstance().onResult(33, "Cancel");
                }


                @Override
                public void onPayChecking() {
                    Log.d(TAG,"支付检查中");
                    OnlySDK.getInstance().onResult(35, "支付检查中");
                }
            });
        }
        catch(Exception e)
        {
            Log.e(TAG,"支付相关异常",e);
            OnlySDK.getInstance().onResult(34, e.getMessage());
        }
    }

    /** Logs the current account out of the channel, then logs in the next one as a switch of account. */
    public void switchLogin() {
        // Set before logout and login, so the login success that follows is reported as an account
        // switch.
        switching = true;
        // login is called as soon as logout returns; it does not wait for the logout callback.
        logout();
        login();
    }

    public void logout(){
        // Without a channel login there is nothing to end, so only a log line is written and no
        // logout is requested.
        if (UnifySuperSDK.isLogin()) {
            UnifySuperSDK.logoutAccount();
        }else{
            Log.e(TAG,"账号切换");
        }

    }

    /**
     * The channel's exit flow decides whether the game closes; only its onExit callback ends the
     * process.
     */
    public void exit(){
        UnifySuperSDK.exit(getAct(), new UnifyExitCallBack() {
            @Override
            public void onExit() {
                // Brings the home screen to the front first; System.exit(0) then ends the whole
                // process, so nothing after it runs.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getAct().startActivity(intent);
                System.exit(0);
            }
        });
    }
}
