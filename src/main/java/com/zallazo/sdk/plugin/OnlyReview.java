package com.zallazo.sdk.plugin;

import android.app.Activity;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.OnlyPriceListener;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the review plug-in (type 13: store review, Facebook pages, share, price, language).
 * Those services are outside this SDK and have no plug-in interface here: isSupport asks the
 * configured plug-in, and the calls themselves are logged and dropped.
 */
public class OnlyReview {
    private static OnlyReview instance = null;

    private IPlugin plugin;

    private OnlyReview() {
    }

    public static OnlyReview getInstance() {
        if (instance == null) {
            instance = new OnlyReview();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_REVIEW);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void openStoreReview() {
        drop("openStoreReview");
    }

    public void openFacebookFans() {
        drop("openFacebookFans");
    }

    public void openFacebookPage() {
        drop("openFacebookPage");
    }

    public void openFacebookShare() {
        drop("openFacebookShare");
    }

    public void showShare(Activity activity) {
        drop("showShare");
    }

    public void getPrice(Activity activity, OnlyPriceListener listener) {
        drop("getPrice");
    }

    public void switchLanguage(Activity activity, String languageCode) {
        drop("switchLanguage");
    }

    public void showFacebookHome(Activity activity) {
        drop("showFacebookHome");
    }

    public void showInAppReview(Activity activity) {
        drop("showInAppReview");
    }

    public void startHome(Activity activity) {
        drop("startHome");
    }

    private void drop(String method) {
        Log.d("OnlySDK", "OnlyReview." + method + " dropped: "
                + (plugin == null ? "no review plug-in configured" : "the review plug-in has no interface in this SDK"));
    }
}
