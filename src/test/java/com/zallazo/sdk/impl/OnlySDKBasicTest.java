/*
 * Tests OnlySDKBasic, the simulated channel, by pressing each of its dialogs' buttons and checking
 * the codes the game hears through OnlySDK. answer() runs a call, presses a button on the newest
 * alert dialog and drains the main looper. The events are reduced to "word code" and compared in
 * order, and the final exit must kill the process.
 */
package com.zallazo.sdk.impl;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import backend.only.OnlyBackend;
import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.elsalor.yaoling.example.OnlyGameActivity;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The simulated channel: each dialog's choice reaches the game through OnlySDK as its result code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class OnlySDKBasicTest {

    /** Runs the call, then presses the button of the dialog it showed. */
    private static AlertDialog answer(Runnable call, int button) {
        call.run();
        // Takes the newest alert dialog, so each call must show a dialog or the previous one is
        // pressed again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Delivers the result the click posted before the next call runs.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void dialogsReportTheirCodes() throws Exception {
        UnifyBackend.start("");
        OnlyBackend only = OnlyBackend.start("only-app-key-1001");
        OnlyGameActivity game = Robolectric.buildActivity(OnlyGameActivity.class).setup().get();
        game.init(); // the game listens to OnlySDK
        until(() -> game.events.contains("init: 1"));
        // Leaves only the results of the calls below in the list.
        game.events.clear();
        OnlySDKBasic basic = OnlySDKBasic.getInstance();
        answer(basic::login, BUTTON_NEGATIVE); // not inited: login fails and the init dialog shows; init fails
        answer(basic::login, BUTTON_POSITIVE); // again, and init succeeds
        answer(basic::login, BUTTON_NEGATIVE); // the account dialog, cancelled
        answer(basic::login, BUTTON_POSITIVE); // no account typed
        answer(() -> {
            basic.login();
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("basic-player");
        }, BUTTON_POSITIVE);
        until(() -> last(game.events).startsWith("login: 4"));
        // The data of the last token request, parsed as JSON.
        JSONObject sent = new JSONObject(last(only.received("ufo/api/1001/user/token")).get("data"));
        assertEquals("basic-player", sent.getString("playerId"));
        // The MD5 of the UTF-8 bytes of "basic-player" followed by "demo-app-key".
        byte[] md5 = MessageDigest.getInstance("MD5").digest("basic-playerdemo-app-key".getBytes(StandardCharsets.UTF_8));
        // With signum 1 the digest is read as positive, and %032x keeps any leading zeros.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.getString("sign")); // md5(account + DEMO_APPKEY)

        // Positive gives pay code 10 and negative gives pay code 11.
        answer(() -> basic.pay(new PayParams()), BUTTON_POSITIVE);
        answer(() -> basic.pay(new PayParams()), BUTTON_NEGATIVE);
        // Negative gives result 9; positive logs out.
        answer(basic::logout, BUTTON_NEGATIVE);
        answer(basic::logout, BUTTON_POSITIVE);
        UserExtraData role = new UserExtraData();
        role.setRoleName("Hero");
        AlertDialog data = answer(() -> basic.sendExtraData(role), BUTTON_POSITIVE); // shown only, no code
        assertTrue(shadowOf(data).getMessage().toString().contains("roleName : Hero"));
        // Traced: login 5 and init 2, login 5 and init 1, result 6, login 5, login 4, pay 10 and
        // 11, result 9 and logout, eleven in all; extra data adds none.
        until(() -> game.events.size() == 11);
        assertEquals(Arrays.asList("login 5", "init 2", "login 5", "init 1", "result 6", "login 5", "login 4",
                "pay 10", "pay 11", "result 9", "logout"),
                game.events.stream().map(e -> e.replaceAll("^(\\w+): (\\d+).*", "$1 $2")).collect(Collectors.toList()));
        answer(basic::exit, BUTTON_POSITIVE);
        // The positive exit kills this process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
