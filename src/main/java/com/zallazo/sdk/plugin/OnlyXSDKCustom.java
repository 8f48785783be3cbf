/*
 * Routes user centre, agreement, privacy policy, survey and official-account actions to a custom
 * plugin from the plugin factory. Without a plugin, agreement, privacy and survey fall back to
 * opening a web page with ACTION_VIEW, and the other two do nothing. Push-consent reporting,
 * survey lists and welfare info go to the server through OnlyProxy on AsyncTasks, with results
 * delivered to listeners on the main thread. getSurveyUrl builds a signed redirect URL from the
 * SDK's app ID, channel, login token and role data. init should run before the plugin-routed
 * methods.
 */
package com.zallazo.sdk.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zallazo.sdk.IXSDKCustom;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.platform.ConsentResult;
import com.zallazo.sdk.platform.OnlyPushConsentListener;
import com.zallazo.sdk.platform.OnlyRequestListener;
import com.zallazo.sdk.platform.OnlySurveyListener;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.PrivacyDialogUtil;
import com.zallazo.sdk.verify.OToken;
import com.zallazo.sdk.verify.OnlyProxy;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class OnlyXSDKCustom {
    private static OnlyXSDKCustom instance = null;

    private IXSDKCustom custom;

    private OnlyXSDKCustom() {
    }

    /**
     * 单例模式，获取实例
     */
    public static OnlyXSDKCustom getInstance() {
        // One shared instance, so the plugin stored by init is used by every later call.
        if (instance == null)
            instance = new OnlyXSDKCustom();
        return instance;
    }

    /**
     * 初始化插件
     */
    public void init() {
        custom = (IXSDKCustom) PluginFactory.getInstance().initPlugin(IXSDKCustom.PLUGIN_TYPE);
        if (null != custom) {
            custom.onInit();
        }
    }

    /**
     * 跳转到联运自己的个人中心
     */
    public void openCenter() {
        // There is no fallback here: without a plugin nothing happens.
        if (null != custom) {
            custom.openCenter();
        }
    }

    /**
     * 跳转到联运自己的用户协议界面
     */
    public void userAgreement() {
        if (null != custom) {
            custom.userAgreement();
        } else {
            // Fallback opens the agreement URL from PrivacyDialogUtil in whatever app handles
            // ACTION_VIEW, starting it from the SDK's stored context.
            Uri uri = Uri.parse(PrivacyDialogUtil.getInstance().getProtocolUrl(OnlySDK.getInstance().getContext()));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            OnlySDK.getInstance().getContext().startActivity(it);
        }
    }

    /**
     * 跳转到联运自己的隐私政策界面
     */
    public void privacyPolicy() {
        if (null != custom) {
            custom.privacyPolicy();
        } else {
            // Same fallback as userAgreement, using the privacy URL instead.
            Uri uri = Uri.parse(PrivacyDialogUtil.getInstance().getPrivacyUrl(OnlySDK.getInstance().getContext()));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            OnlySDK.getInstance().getContext().startActivity(it);
        }
    }

    /**
     * 推送开关上报
     *
     * @param userExtraData 上传用户额外信息数据
     * @param consent       是否同意：传true允许传1，传false传2
     * @param listener      同意状态回调
     */
    public void canPush(boolean consent, UserExtraData userExtraData, OnlyPushConsentListener listener) {
        // A new task is made per call: the request runs off the main thread, and onPostExecute
        // parses the reply on the main thread, so the listener is called there.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A consent of true is sent as state "1" and false as "2".
                String state = consent ? "1" : "2";
                return OnlyProxy.requestCanPush(state, userExtraData);
            }

            @Override
            protected void onPostExecute(String response) {
                ConsentResult result = new ConsentResult();
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        result.code = json.optInt("code");
                        result.msg = json.optString("msg");
                        // data becomes null when the key is absent, while a missing code or msg
                        // gives 0 or an empty string.
                        result.data = json.optString("data", null);
                    } else {
                        // The local codes -1 (no response) and -2 (parse failure) mark client-side
                        // failures. The listener is still called in both cases.
                        result.code = -1;
                        result.msg = "网络异常或无响应";
                    }
                } catch (Exception e) {
                    result.code = -2;
                    result.msg = "解析异常: " + e.getMessage();
                }

                // 回调给外部监听器
                if (listener != null) {
                    listener.onConsentReported(result);
                }
            }
        }.execute();
    }

    /**
     * 问卷调查
     *
     * @param formKey       表单标识
     * @param extra         穿透参数
     * @param userExtraData 上传用户额外信息数据
     */
    public void openSurvey(String formKey, String extra, UserExtraData userExtraData) {
        if (null != custom) {
            custom.openSurvey(formKey, extra, userExtraData);
        } else {
            // getSurveyUrl returns null when no user is logged in, and the survey is then skipped
            // without notice.
            String surveyUrl = getSurveyUrl(formKey, extra, userExtraData);
            if (surveyUrl == null) {
                return;
            }
            Uri uri = Uri.parse(surveyUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            OnlySDK.getInstance().getContext().startActivity(it);
        }
    }

    /**
     * 获取问卷列表
     *
     * @param extra              问卷穿透参数
     * @param userExtraData      用户游戏内数据
     * @param onlySurveyListener 回调监听器
     */
    public void getSurveyForms(String extra, UserExtraData userExtraData, OnlySurveyListener onlySurveyListener) {
        try {
            // Arguments go in as Object varargs in the order extra, then userExtraData, which
            // ReportSurveyForms casts back by position.
            new ReportSurveyForms(onlySurveyListener).execute(extra, userExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 福利查询
     *
     * @param extra               查询参数
     * @param userExtraData       用户游戏内数据
     * @param onlyRequestListener 回调监听器
     */
    public void getWelfareInfo(String extra, UserExtraData userExtraData, OnlyRequestListener onlyRequestListener) {
        try {
            // Same argument order as getSurveyForms.
            new ReportWelfareInfo(onlyRequestListener).execute(extra, userExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取问卷调查跳转地址
     */
    public String getSurveyUrl(String formKey, String extra, UserExtraData userExtraData) {
        // 获取 channelId（渠道ID）
        int channelId = OnlySDK.getInstance().getCurrChannel();

        // 获取 Token（包含 userId 等信息）
        String uri = OnlySDK.getInstance().getOnlyServerURL() + "/survey/user/redirect";
        OToken token = OnlySDK.getInstance().getUToken();
        // Without a login token the caller gets null instead of a URL.
        if (token == null) {
            com.zallazo.sdk.log.Log.e("OnlySDK", "The user not logined. the token is null");
            return null;
        }

        // 使用 TreeMap 来确保参数按字典序排序
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appId", String.valueOf(OnlySDK.getInstance().getAppID()));
        params.put("channelId", String.valueOf(channelId));
        params.put("userId", String.valueOf(token.getUserID()));
        // ts is in whole seconds, for example 12345678 ms becomes 12345.
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        // userExtraData is dereferenced here, so it must not be null.
        params.put("roleId", userExtraData.getRoleID());
        params.put("serverId", userExtraData.getStringServerID());
        params.put("roleName", userExtraData.getRoleName());
        params.put("formKey", formKey);
        params.put("extra", extra);

        // The signature covers exactly the nine map entries. It is appended after them and is not
        // in the map, so a query parameter added outside params would not be signed.
        String sign = EncryptUtils.genSign(params);

        Uri.Builder builder = Uri.parse(uri).buildUpon();

        // 添加所有参数到URI
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The query follows the map's key order: appId, channelId, extra, formKey, roleId,
            // roleName, serverId, ts, userId, then sign.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }

        // 添加签名
        builder.appendQueryParameter("sign", sign);

        return builder.build().toString();
    }

    /**
     * 关注公众号
     */
    public void officialAccount() {
        // Like openCenter, nothing happens when no plugin is present.
        if (null != custom) {
            custom.officialAccount();
        }
    }

    static class ReportSurveyForms extends AsyncTask<Object, Void, String> {
        private final OnlySurveyListener onlySurveyListener;

        public ReportSurveyForms(OnlySurveyListener onlySurveyListener) {
            this.onlySurveyListener = onlySurveyListener;
        }

        @Override
        protected String doInBackground(Object... params) {
            // params[0] must be a String and params[1] a UserExtraData, otherwise the cast throws
            // on the background thread.
            String extra = (String) params[0];
            UserExtraData userExtraData = (UserExtraData) params[1];
            com.zallazo.sdk.log.Log.d("OnlySDK", "begin to Report Survey Forms...");
            return OnlyProxy.requestSurveyForms(extra, userExtraData);
        }

        @Override
        protected void onPostExecute(String jsonRsp) {
            // The raw JSON reaches the listener only when both are non-null, so a null response
            // produces no callback at all, unlike canPush.
            if (null != onlySurveyListener && null != jsonRsp) {
                onlySurveyListener.onSurveyForms(jsonRsp);
            }
        }
    }

    static class ReportWelfareInfo extends AsyncTask<Object, Void, String> {
        private final OnlyRequestListener onlyRequestListener;

        public ReportWelfareInfo(OnlyRequestListener onlyRequestListener) {
            this.onlyRequestListener = onlyRequestListener;
        }

        @Override
        protected String doInBackground(Object... params) {
            String extra = (String) params[0];
            UserExtraData userExtraData = (UserExtraData) params[1];
            com.zallazo.sdk.log.Log.d("OnlySDK", "begin to Report Welfare Info...");
            return OnlyProxy.requestWelfareInfo(extra, userExtraData);
        }

        @Override
        protected void onPostExecute(String jsonRsp) {
            // As with survey forms, a null response gives no callback.
            if (null != onlyRequestListener && null != jsonRsp) {
                onlyRequestListener.onResponse(jsonRsp);
            }
        }
    }
}
