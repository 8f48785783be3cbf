/* Stand-in for the review plug-in behind IReview (plug-in type 13: app-store review, Facebook pages, share,
 * store price, language, home); not the real services. It records every call it is told in {@link #told}. */
package standin.review;

import android.app.Activity;

import com.zallazo.sdk.IReview;
import com.zallazo.sdk.OnlyPriceListener;

import standin.Recorder;

public class ReviewPlugin implements IReview {
    public static final Recorder told = new Recorder();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void openStoreReview() {
        told.record("openStoreReview");
    }

    @Override
    public void openFacebookFans() {
        told.record("openFacebookFans");
    }

    @Override
    public void openFacebookPage() {
        told.record("openFacebookPage");
    }

    @Override
    public void openFacebookShare() {
        told.record("openFacebookShare");
    }

    @Override
    public void showShare(Activity activity) {
        told.record("showShare", activity);
    }

    @Override
    public void getPrice(Activity activity, OnlyPriceListener listener) {
        told.record("getPrice", activity, listener);
    }

    @Override
    public void switchLanguage(Activity activity, String languageCode) {
        told.record("switchLanguage", activity, languageCode);
    }

    @Override
    public void showFacebookHome(Activity activity) {
        told.record("showFacebookHome", activity);
    }

    @Override
    public void showInAppReview(Activity activity) {
        told.record("showInAppReview", activity);
    }

    @Override
    public void startHome(Activity activity) {
        told.record("startHome", activity);
    }
}
