/*
 * Example game activity that drives UnifySuperSDK the way a game does and records every answer it
 * gets. Each public action builds fixed role or order data, calls the SDK, and turns each callback
 * into a short text event through say. The events land in the shared events list, which the
 * example runs poll with prefix matches such as "login:". Every activity lifecycle method also
 * forwards to the matching UnifySuperSDK hook. auth must run before logoutAccount can reach this
 * activity, because auth is where the logout callback is registered. login should precede
 * submitRole and pay, since both read the SDK's current user name.
 */
package com.elsalor.yaoling.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.callback.UnifyExitCallBack;
import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.model.params.PayParams;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.model.params.UserInfo;
import com.norlatro.messagecollect.collect.CollectInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The example game's main activity: calls UnifySuperSDK as a game does and writes each answer
 * to {@link #events}.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Filled in callback order, and never cleared here; the runners poll it with startsWith, so an
     * event left over from an earlier step would satisfy a later wait at once.
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Appends to the list before printing, so a poller sees the event as soon as it is logged.
     */
    private void say(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    public void auth() {
        // Sends an empty parameter map; the callback turns the result into either "auth: success"
        // or "auth: failed".
        UnifySuperSDK.auth(this, new HashMap<String, String>(), new UnifyAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                say("auth: success");
            }

            @Override
            public void onAuthFailed() {
                say("auth: failed");
            }
        });
        // Registered on every auth call, right after the auth request, so a later
        // UnifySuperSDK.logoutAccount reports "logout:" events only once auth has run at least
        // once.
        UnifySuperSDK.registerLogoutCallBack(new UnifyLogoutCallBack() {
            @Override
            public void onLogoutSuccess() {
                say("logout: success");
            }

            @Override
            public void onLogoutFail() {
                say("logout: failed");
            }

            @Override
            public void onSwitch() {
                say("logout: switch");
            }
        });
    }

    public void login() {
        UnifySuperSDK.login(this, new UnifyLoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The event carries the user name and token from UserInfo, so a runner can see
                // which account signed in.
                say("login: " + userInfo.getUserName() + " token " + userInfo.getToken());
            }

            @Override
            public void onLoginFailed() {
                say("login: failed");
            }

            @Override
            public void onLoginCanceled() {
                say("login: canceled");
            }
        });
    }

    /**
     * Submits one fixed role whose submitType comes from the caller; GameExampleRun passes 1. The
     * user name is whatever the SDK holds at the time of the call, so log in first.
     */
    public void submitRole(int submitType) {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setServiceId("s1");
        role.setServiceName("Server 1");
        role.setRoleLevel(12);
        role.setRoleCreateTime("1700000000");
        role.setSubmitType(submitType);
        UnifySuperSDK.setUserGameRole(this, UnifySuperSDK.getUserName(), role);
        // Logged right after the call returns and not from any callback, so it does not prove that
        // the back end got the role.
        say("role submitted");
    }

    /**
     * The amount is passed through unchanged; the example run pays 600 for order "order-1001". The
     * role and server match submitRole, so the order refers to the role that was just submitted.
     */
    public void pay(String orderId, int amount) {
        PayParams params = new PayParams();
        params.setUserName(UnifySuperSDK.getUserName());
        params.setOrderId(orderId);
        params.setAmount(amount);
        params.setRoleId("r1");
        params.setRoleName("Hero");
        params.setGameServerId("s1");
        params.setGameServerName("Server 1");
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setProductDesc("60 gems");
        params.setExtra("example");
        // Each of the four outcomes becomes its own "pay:" event; checking is kept apart from
        // success and failure.
        UnifySuperSDK.pay(this, params, new UnifyPayCallBack() {
            @Override
            public void onPaySuccess() {
                say("pay: success");
            }

            @Override
            public void onPayFailed() {
                say("pay: failed");
            }

            @Override
            public void onPayCancel() {
                say("pay: cancel");
            }

            @Override
            public void onPayChecking() {
                say("pay: checking");
            }
        });
    }

    public void exitGame() {
        UnifySuperSDK.exit(this, new UnifyExitCallBack() {
            @Override
            public void onExit() {
                say("exit: game exits");
            }
        });
    }

    /** The collect host's part: makes each ad collector by class name and tells it the app is active. */
    public void activateCollectors() throws ReflectiveOperationException {
        // Each collector is made by class name through its public no-argument constructor. A
        // missing class or constructor throws ReflectiveOperationException, and a class that is
        // not a CollectInterface throws ClassCastException, so neither collector is activated past
        // the first failure.
        for (String name : new String[]{"com.norlatro.layout.collect.DouyinCollect",
                "com.norlatro.layout.collect.KsCollect"}) {
            ((CollectInterface) Class.forName(name).getConstructor().newInstance()).onAppActive(this);
        }
        // Logged only after both collectors were told the app is active.
        say("collectors activated");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnifySuperSDK.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnifySuperSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnifySuperSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnifySuperSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnifySuperSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnifySuperSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told first, before super.onDestroy tears the activity down; the other hooks
        // run after super.
        UnifySuperSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnifySuperSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnifySuperSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnifySuperSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the press before super.onBackPressed, which may finish the activity.
        UnifySuperSDK.onBackPressed();
        super.onBackPressed();
    }
}
