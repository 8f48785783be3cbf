/*
 * Hosts an H5 payment without showing anything itself. On creation it registers with
 * ActivityRegistry, loads PayConfig and records the current orientation for the pay pages. On its
 * first creation it also forwards three string extras to the web page activity. The page reports
 * back through h5PayOver, which turns the outcome into this activity's result and finishes it.
 */
package com.norlatro.layout.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.config.PayConfig;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.manager.ActivityRegistry;

/**
 * The pay centre: started with the H5 pay page's KEY_URL, KEY_TITLE and KEY_ORDER, it opens
 * QRWebActivity$TransPluginActivity with them and finishes with the page's outcome as its result:
 * RESULT_OK for "h5_success", else RESULT_CANCELED; the outcome itself is in the extra KEY_PAY_RESULT.
 */
public class PayCenter$TransPluginActivity extends Activity {
    public static final String KEY_PAY_RESULT = "KEY_PAY_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().register(this);
        PayConfig.getInstance().load(this);
        // Set on every creation, including after rotation, so pages started later follow the
        // current orientation.
        GlobalConfig.screenType = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ScreenType.SCREEN_LAND : ScreenType.SCREEN_PORT;
        // A saved state means the web page was already started before this activity was recreated,
        // so it is not started a second time.
        if (savedInstanceState == null) {
            Intent page = new Intent(this, QRWebActivity$TransPluginActivity.class);
            for (String key : new String[]{QRWebActivity$TransPluginActivity.KEY_URL,
                    QRWebActivity$TransPluginActivity.KEY_TITLE, QRWebActivity$TransPluginActivity.KEY_ORDER}) {
                // Extras that are missing are forwarded as null, so the page sees the same gaps.
                page.putExtra(key, getIntent().getStringExtra(key));
            }
            startActivity(page);
        }
    }

    /** The pay page's outcome: "h5_success", "h5_cancel", "h5_paying" or "h5_fail". */
    public void h5PayOver(String result) {
        // Any outcome other than "h5_success", including null, gives RESULT_CANCELED; the raw
        // outcome is still placed in the extra.
        setResult("h5_success".equals(result) ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra(KEY_PAY_RESULT, result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the registry does not keep the finished
        // activity.
        ActivityRegistry.getInstance().unregister(this);
        super.onDestroy();
    }
}
