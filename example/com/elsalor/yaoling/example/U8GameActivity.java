/*
 * Example game on the U8 host. init has the host load the plug-in named by class name with an
 * empty SDKConfigData, and the game then makes its calls through U8SDK. The static order and role
 * helpers build the fixed data the runner passes to the host's pay and submitExtraData. Each
 * lifecycle method forwards to U8SDK. There is no onCreate override, so the host gets no create
 * event from this activity.
 */
package com.elsalor.yaoling.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKConfigData;
import com.u8.sdk.U8SDK;

/**
 * A game on the U8 host: the host loads the TTSDK plug-in, the game calls the host, and the
 * activity hands its events to the host as a U8 game does.
 */
public class U8GameActivity extends Activity {

    public void init() {
        U8SDK.getInstance().init(this, "com.u8.sdk.plugin.TTSDK", new SDKConfigData());
    }

    /** An order for 60 gems at this price in yuan. */
    public static PayParams order(String orderId, int price) {
        // The price is set as given, in yuan, so the runner's 6 means six yuan. The order always
        // buys 60 coins of "gem60" for role r1 on server s1.
        PayParams p = new PayParams();
        p.setCpOrderId(orderId);
        p.setPrice(price);
        p.setCoinNum(60);
        p.setParternerProductId("gem60");
        p.setParternerProductName("60 gems");
        p.setServerId("s1");
        p.setServerName("Server 1");
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setRoleLevel(12);
        p.setVip("3");
        p.setExtension("u8-example");
        p.setCallbackUrl("http://127.0.0.1:18080/notify");
        p.setPayType(1);
        return p;
    }

    /** The game's role event (1 create, 2 enter, 3 online, 4 level up, 5 coins, 6 server, 7 recharge). */
    public static String role(int eventType, long timeMs) {
        // Built as a JSON string by hand. createTime is one minute before timeMs: with timeMs
        // 1,000,000 it is 940000. All values are fixed except the event type and the two times, so
        // nothing needs escaping. power is the only number written without quotes.
        return "{\"eventType\":" + eventType + ",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
                + "\"serverId\":\"1\",\"serverName\":\"Server 1\",\"roleVip\":\"3\",\"coinNum\":\"60\","
                + "\"curRoleTime\":\"" + timeMs + "\",\"createTime\":\"" + (timeMs - 60000) + "\",\"power\":900}";
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The host is told before super.onDestroy; the other hooks run after super.
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The host sees the press before super, which may finish the activity.
        U8SDK.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
