/*
 * Groups store, page, share, price, language and home actions. The first four take no Activity and
 * the rest do. getPrice answers through an OnlyPriceListener instead of a return value.
 */
package com.zallazo.sdk;

import android.app.Activity;

/**
 * Review plug-in (type 13): store review, Facebook pages, share, price, language and home.
 */
public interface IReview extends IPlugin {
    void openStoreReview();

    void openFacebookFans();

    void openFacebookPage();

    void openFacebookShare();

    void showShare(Activity activity);

    void getPrice(Activity activity, OnlyPriceListener listener);

    void switchLanguage(Activity activity, String languageCode);

    void showFacebookHome(Activity activity);

    void showInAppReview(Activity activity);

    void startHome(Activity activity);
}
