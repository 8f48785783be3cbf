/*
 * Example game on the OnlyPlatform layer. The activity is its own OnlyInitListener, so init,
 * login, pay, logout, switch-account, product, ad and generic results all reach this class. Each
 * result is written to events as a text line that starts with a fixed prefix. Actions build fixed
 * role and order data and call OnlyPlatform. The lifecycle methods forward to OnlySDK, and
 * onCreate hands OnlySDK this activity as its context before any action can run.
 */
package com.elsalor.yaoling.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.platform.OnlyExitListener;
import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.verify.OToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A game on the OnlyPlatform layer: calls OnlyPlatform as a game does and writes each answer to
 * {@link #events}.
 */
public class OnlyGameActivity extends Activity implements OnlyInitListener {
    /**
     * Filled in callback order and never cleared here, so a prefix wait also matches events logged
     * earlier.
     */
    public final List<String> events = new ArrayList<>();

    private void say(String event) {
        events.add(event);
        System.out.println("[only game] " + event);
    }

    public void init() {
        // The activity is passed twice: once as the Android context and once as the listener that
        // gets every result.
        OnlyPlatform.getInstance().init(this, this);
    }

    /**
     * Returns nothing; the outcome arrives later through onLoginResult.
     */
    public void login() {
        OnlyPlatform.getInstance().login(this);
    }

    /**
     * The price comes from the caller, and the runner pays 600 for "cp-order-1". The buy count is
     * always 1, and the role and server match submitRole.
     */
    public void pay(String orderId, int price) {
        PayParams params = new PayParams();
        params.setOrderID(orderId);
        params.setPrice(price);
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setProductDesc("60 gems");
        params.setBuyNum(1);
        params.setRoleId("r1");
        params.setRoleName("Hero");
        params.setRoleLevel(12);
        params.setServerId("s1");
        params.setServerName("Server 1");
        params.setExtension("example");
        OnlyPlatform.getInstance().pay(this, params);
    }

    /**
     * Here the role level is the string "12" and the server ID is the number 1, whereas pay uses
     * server ID "s1"; each setter takes its own type.
     */
    public void submitRole(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("12");
        data.setServerID(1);
        data.setServerName("Server 1");
        OnlyPlatform.getInstance().submitExtraData(data);
        // Logged as soon as the data is submitted, without any result; the runner checks the
        // channel side instead.
        say("role submitted");
    }

    public void exitGame() {
        OnlyPlatform.getInstance().exitSDK(new OnlyExitListener() {
            @Override
            public void onGameExit() {
                say("exit: game exits");
            }
        });
    }

    @Override
    public void onInitResult(int code, String msg) {
        say("init: " + code);
    }

    @Override
    public void onLoginResult(int code, OToken token) {
        // Without a token the event is just "login: " plus the code; with one it adds the user ID
        // and the token.
        say("login: " + code + (token != null ? " user " + token.getUserID() + " token " + token.getToken() : ""));
    }

    @Override
    public void onPayResult(int code, String msg) {
        say("pay: " + code);
    }

    @Override
    public void onResult(int code, String msg) {
        say("result: " + code + " " + msg);
    }

    @Override
    public void onLogout() {
        say("logout");
    }

    @Override
    public void onSwitchAccount(OToken token) {
        // Logs "null" when no token comes with the switch.
        say("switch account: " + (token != null ? token.getUserID() : null));
    }

    @Override
    public void onProductQueryResult(List<ProductQueryResult> result) {
        say("products: " + result);
    }

    @Override
    public void onAdResult(int code, String msg) {
        say("ad: " + code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only onCreate hook: OnlySDK gets this activity as its context before init is called.
        OnlySDK.getInstance().setContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        OnlySDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OnlySDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnlySDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OnlySDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnlySDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // OnlySDK is told before super.onDestroy; the other hooks run after super.
        OnlySDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OnlySDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnlySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnlySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // OnlySDK sees the press before super, which may finish the activity.
        OnlySDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
