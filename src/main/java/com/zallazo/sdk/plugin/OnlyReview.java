/*
 * Forwards review, Facebook, share, price, language and home requests to the review plug-in loaded
 * by init. isSupport is the only member that handles a missing plug-in. Every other method calls
 * the plug-in directly, and getPrice answers only through its listener.
 */
package com.zallazo.sdk.plugin;

import android.app.Activity;

import com.zallazo.sdk.IReview;
import com.zallazo.sdk.OnlyPriceListener;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the review plug-in (type 13: store review, Facebook pages, share, price, language).
 * Callers ask isSupport first, so the calls below reach a configured plug-in.
 */
public class OnlyReview {
    private static OnlyReview instance = null;

    private IReview plugin;

    private OnlyReview() {
    }

    public static OnlyReview getInstance() {
        if (instance == null) {
            instance = new OnlyReview();
        }
        return instance;
    }

    public void init() {
        // Until this runs, isSupport answers false for every method name.
        plugin = (IReview) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_REVIEW);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        // Short-circuits on a null plug-in, so a name is only checked against a loaded plug-in's
        // own list.
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void openStoreReview() {
        plugin.openStoreReview();
    }

    public void openFacebookFans() {
        plugin.openFacebookFans();
    }

    public void openFacebookPage() {
        plugin.openFacebookPage();
    }

    public void openFacebookShare() {
        plugin.openFacebookShare();
    }

    public void showShare(Activity activity) {
        plugin.showShare(activity);
    }

    /**
     * The price arrives later through listener, not as a return value; the wrapper adds no
     * threading of its own.
     */
    public void getPrice(Activity activity, OnlyPriceListener listener) {
        plugin.getPrice(activity, listener);
    }

    public void switchLanguage(Activity activity, String languageCode) {
        plugin.switchLanguage(activity, languageCode);
    }

    public void showFacebookHome(Activity activity) {
        plugin.showFacebookHome(activity);
    }

    public void showInAppReview(Activity activity) {
        plugin.showInAppReview(activity);
    }

    public void startHome(Activity activity) {
        plugin.startHome(activity);
    }
}
