/*
 * Simulates a channel SDK with dialogs: init, login, pay, logout, exit and data submission each
 * show an AlertDialog on OnlySDK's context and report the chosen button back through
 * OnlySDK.onResult, onLoginResult or onLogout. One shared instance, built by a lazy holder class,
 * keeps the init flag and the last player id between calls. login depends on init having
 * succeeded; otherwise it reports failure and reopens the init dialog. A successful init or logout
 * registers a lifecycle callback that logs events and forwards permission results. Because they
 * show dialogs, these methods must run on the UI thread with a context that can host a dialog.
 */
package com.zallazo.sdk.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.IActivityCallback;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.PermissionRequestFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OnlySDKBasic {

    private static final String TAG = "OnlySDK";
    /**
     * Set true only by the init dialog's success button and false by its failure button; login
     * reads it to choose between the login dialog and a failed result.
     */
    private boolean init = false;
    /**
     * Player id from the most recent successful PuidLoginDialog result; each success overwrites
     * it, and nothing here clears it, logout included.
     */
    private String mUid;

    /**
     * 获取单例实例.
     *
     * @return 实例
     */
    public static OnlySDKBasic getInstance() {
        // The JVM initializes SingletonHolder on first access, so the instance is created lazily,
        // exactly once, and shared by all callers.
        return SingletonHolder.INSTANCE;
    }


    /**
     * 调用登录.
     * 如果自己的渠道不支持, 也可以这样弹框后执行回调.
     */
    public void login() {
        if (this.init) {
            // PuidLoginDialog gathers the player id; each callback below turns its outcome into a
            // login result, a failure (code 5) or a cancel (code 6).
            PuidLoginDialog dialog = new PuidLoginDialog(OnlySDK.getInstance().getContext());
            dialog.callLogin(new PuidLoginDialog.PuidLoginResult() {
                @Override
                public void onPuidLoginSuccess(String pPuid) {
                    mUid = pPuid;
                    try {
                        // Builds the login payload {"playerId": id, "sign": s}, where s is the
                        // lowercased EncryptUtils.md5 of the player id directly followed by the
                        // demo app key; for id "p1" and key "k" the hashed input is "p1k".
                        JSONObject json = new JSONObject();
                        json.put("playerId", mUid);
                        json.put("sign", EncryptUtils.md5(mUid + OnlySDK.getInstance().getDemoAppkey()).toLowerCase());

                        OnlySDK.getInstance().onLoginResult(json.toString());
                    } catch (Exception exception) {
                        // Any exception while building the JSON or hashing is reported with the
                        // same code and text as a dialog login error.
                        OnlySDK.getInstance().onResult(5, "login failed");
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onPuidLoginError() {
                    OnlySDK.getInstance().onResult(5, "login failed");
                }

                @Override
                public void onPuidLoginCancel() {
                    OnlySDK.getInstance().onResult(6, "login cancel");
                }
            });
        } else {
            // Reports the failure first, then shows the init dialog so the user can initialize;
            // the login itself is not retried, so the caller must call login again after init
            // succeeds.
            OnlySDK.getInstance().onResult(5, "初始化未成功，不能执行登录");
            init();
        }

    }

    /**
     * 执行支付.
     * 如果自己的渠道支付不支持, 也可以这样弹框弹出支付成功或失败.
     *
     * @param params 支付信息
     */
    public void pay(PayParams params) {
        // Only shows the PayParams text and performs no payment; the dialog is not cancelable, so
        // one button must be chosen: success reports code 10, failure code 11.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        builder.setTitle("BASE支付测试").setMessage(params.toString()).setCancelable(false).setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                OnlySDK.getInstance().onResult(10, "pay succ");
            }
        }).setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                OnlySDK.getInstance().onResult(11, "pay fail");
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 做一些初始化操作.
     * 如果自己的渠道不支持, 也可以这样弹框后执行回调.
     */
    public void init() {
        // 这里仅以弹框模拟初始化, 对接渠道时在此初始化渠道插件, 并在相应回调中通知初始化结果.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        // Non-cancelable, so the flow ends only through a button; each call shows a new dialog,
        // and calling init again after a success repeats the whole flow.
        builder.setMessage("BASE初始化测试").setCancelable(false).setPositiveButton("成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The flag is set before the result is reported, so a login started from the
                // result handler passes the check; the activity callback is added afterwards.
                init = true;
                OnlySDK.getInstance().onResult(1, "init success");
                setActivityCallBack();
            }
        }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Failure leaves login blocked until a later init reaches the success button.
                init = false;
                OnlySDK.getInstance().onResult(2, "init fail");
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 执行登出.
     * 如果自己的渠道不支持, 也可以这样弹框后执行回调.
     */
    public void logout() {
        // Confirming reports logout without clearing the stored player id or the init flag; the
        // failure button reports code 9.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        builder.setMessage("BASE登出测试").setCancelable(false).setPositiveButton("成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Reports logout, then adds a fresh activity callback beside the earlier ones.
                OnlySDK.getInstance().onLogout();
                setActivityCallBack();
            }
        }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                OnlySDK.getInstance().onResult(9, "logout fail");
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Each call adds another activity callback to OnlySDK. Every handler only logs except the
     * permission result handler.
     */
    public void setActivityCallBack() {
        OnlySDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.e(TAG, "onActivityResult");
            }

            @Override
            public void onCreate() {
                Log.e(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.e(TAG, "onStart");
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
            }

            @Override
            public void onResume() {
                Log.e(TAG, "onResume");
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                Log.e(TAG, "onNewIntent");
            }

            @Override
            public void onStop() {
                Log.e(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.e(TAG, "onDestroy");
            }

            @Override
            public void onRestart() {
                Log.e(TAG, "onRestart");
            }

            @Override
            public void onBackPressed() {
                Log.e(TAG, "onBackPressed");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Log.e(TAG, "onConfigurationChanged");
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.e(TAG, "OnlyBase:onRequestPermissionResult");
                // 注意下面这行代码一定要调用
                PermissionRequestFactory.getInstance().onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Log.e(TAG, "onWindowFocusChanged");
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                Log.e(TAG, "onSaveInstanceState");
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                Log.e(TAG, "onRestoreInstanceState");
            }
        });
    }


    /**
     * 退出游戏.
     */

    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        // Not cancelable and has only a confirm button, so once shown it can only end by killing
        // the process.
        builder.setTitle("退出游戏").setMessage("确定要退出么 :").setCancelable(false).setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Kills the current process at once, without reporting any result through
                        // OnlySDK first.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 执行游戏中数据提交接口.
     * 如果自己的渠道不支持, 也可以这样弹框后执行回调.
     *
     * @param data 所提交的数据模型
     */
    public void sendExtraData(UserExtraData data) {
        String fields = "";
        // HashMap iteration order is unspecified, so the dialog lists fields in an order unrelated
        // to the put calls below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("zoneName", data.getServerName());
        map.put("roleLevel", data.getRoleLevel());
        map.put("roleName", data.getRoleName());
        // The "" + prefix turns the getter's result into a String whatever its type; a null String
        // value is stored as null and later printed as the text "null" by the concatenation in the
        // loop.
        map.put("dataType", "" + data.getDataType());
        map.put("roleID", data.getRoleID());
        map.put("serverID", "" + data.getStringServerID());
        map.put("moneyNum", "" + data.getMoneyNum());
        map.put("roleCreateTime", "" + data.getRoleCreateTime());
        map.put("roleLevelUpTime", "" + data.getRoleLevelUpTime());
        map.put("vip", data.getVip());
        map.put("action", data.getAction());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each entry becomes one line of the form key : value followed by a newline, e.g.
            // roleLevel : 10.
            fields = fields + entry.getKey() + " : " + entry.getValue() + "\n";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
        // Display only: confirm dismisses the dialog, and nothing is reported back to OnlySDK or
        // sent anywhere.
        builder.setTitle("提交数据接口调用").setMessage("数据 :\n" + fields).setCancelable(false).setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens through getInstance.
         */
        private static final OnlySDKBasic INSTANCE = new OnlySDKBasic();
    }

}
