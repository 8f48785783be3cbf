/*
 * Declares a plugin contract of type 19 for extra account features: an init hook, page-opening
 * calls, and a survey and push switch that both take role data.
 */
package com.zallazo.sdk;

public interface IXSDKCustom extends IPlugin {
    public interface Listener {
        public void callback(boolean isSuccess, String extension);
    }

    public static final int PLUGIN_TYPE = 19;

    // 初始化
    void onInit();

    void openCenter();

    // 用户协议
    void userAgreement();

    // 隐私政策
    void privacyPolicy();

    // 公众号
    void officialAccount();

    // 问卷调查
    void openSurvey(String formKey, String extra, UserExtraData userExtraData);

    void canPush(boolean isPush, UserExtraData userExtraData);
}
