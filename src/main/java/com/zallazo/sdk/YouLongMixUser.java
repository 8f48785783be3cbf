/*
 * Adapts the host user interface to YouLongMixSDK. Creating it starts channel init, and login,
 * switch, logout, role data and exit pass straight to the shared instance. The remaining interface
 * methods do nothing, and showAccountCenter returns false.
 */
package com.zallazo.sdk;

import android.app.Activity;

import com.zallazo.sdk.utils.Arrays;

public class YouLongMixUser implements IUser {

    /**
     * Only these four names are reported as supported; isSupportMethod returns false for any other
     * name.
     */
    private String[] mSupportedMethods = {"login", "switchLogin", "logout", "exit"};

    /**
     * Creating the wrapper starts channel init with OnlySDK's parameters; the activity argument is
     * not used.
     */
    public YouLongMixUser(Activity context){
        YouLongMixSDK.getInstance().initSDK(OnlySDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        YouLongMixSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // A switch made inside the channel arrives through the logout callback.
        YouLongMixSDK.getInstance().switchLogin();
    }

    @Override
    public void loginCustom(String ext) {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }


    @Override
    public void logout() {
        YouLongMixSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        YouLongMixSDK.getInstance().submitData(data);
    }

    @Override
    public void exit() {
        YouLongMixSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(mSupportedMethods, method);
    }
}
