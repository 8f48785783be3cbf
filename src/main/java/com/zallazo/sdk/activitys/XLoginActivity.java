/*
 * Builds a one-button screen in code, with no layout file. Its text and action depend on one
 * decision in onCreate: enter the game with the token OnlySDK already holds, or log in again. The
 * button closes the screen, then runs one of two paths. handOn chooses real-name verification, a
 * forbid dialog, or letting play go on; otherwise OnlyUser logs out and logs in again.
 */
package com.zallazo.sdk.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.plugin.OnlyForbid;
import com.zallazo.sdk.plugin.OnlyRealName;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.utils.XGUtils;
import com.zallazo.sdk.verify.OToken;

/**
 * The SDK's login screen. Two callers start it:
 * - AuthTask with XGUtils.XSwitch == 1: the checked token is held by OnlySDK; "进入游戏" hands it
 *   on as OnlySDK would have (real-name flow, forbid dialogs, or straight to the game).
 * - OnlyProxy when the back end answers code 31 (login needed): "重新登录" logs the channel's
 *   expired session out and logs in again through the user plug-in.
 */
public class XLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; a token that OnlySDK replaces while this screen is open is not the one
        // the button hands on.
        final OToken token = OnlySDK.getInstance().getUToken();
        // All three must hold to enter. A null or failed token falls to the re-login branch even
        // when XSwitch is 1, so the text below never reads a null token.
        final boolean enter = XGUtils.XSwitch == 1 && token != null && token.isSuc();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        Button button = new Button(this);
        if (enter) {
            message.setText("账号：" + token.getSdkUserID());
            button.setText("进入游戏");
        } else {
            message.setText("登录已失效，请重新登录");
            button.setText("重新登录");
        }
        layout.addView(message);
        layout.addView(button);
        setContentView(layout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only queues the close, so the branch below still runs from this
                // activity's click handler.
                finish();
                if (enter) {
                    handOn(token);
                } else {
                    // Logout runs before login, so the new login doesn't start while the old
                    // channel session is still active.
                    OnlyUser.getInstance().logout();
                    OnlyUser.getInstance().login();
                }
            }
        });
    }

    /** The same branches as OnlySDK's own handling of a successful token. */
    private static void handOn(OToken token) {
        OnlySDK sdk = OnlySDK.getInstance();
        // Order matters: an open real-name check wins over any forbid value, forbid 1 stops before
        // onForbidPlay, and forbid 2 only warns. For example, with isRealOpen false and forbid 2,
        // the forbid dialog shows and onForbidPlay(0, "") still runs.
        if (token.isRealOpen()) {
            // Concatenating with the empty string turns the user id into text.
            OnlyRealName.getInstance().startRealName(sdk.getAppID(), token.getUserID() + "", token.getAge(),
                    token.getForbid(), token.getForbidMsg());
        } else if (token.getForbid() == 1) {
            OnlyRealName.getInstance().forbidDialog(1, token.getForbidMsg());
        } else {
            if (token.getForbid() == 2) {
                OnlyForbid.getInstance().forbidDialog(2, token.getForbidTime(), token.getForbidMsg());
            }
            // Code 0 gives the token OnlySDK holds to its listeners.
            sdk.onForbidPlay(0, "");
        }
    }
}
