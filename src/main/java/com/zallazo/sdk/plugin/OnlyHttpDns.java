/*
 * Wraps an optional IHttpDns plugin from PluginFactory behind a lazily created singleton. init
 * loads and initializes the plugin; afterwards post, get and host-resolve calls forward to it, and
 * each returns an empty string when no plugin was loaded.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;

import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.extension.IHttpDns;
import com.zallazo.sdk.log.Log;

import java.util.Map;

public class OnlyHttpDns {
    private static OnlyHttpDns instance = null;

    private IHttpDns iHttpDns;

    private OnlyHttpDns() {
    }

    public static OnlyHttpDns getInstance() {
        if (instance == null) {
            instance = new OnlyHttpDns();
        }
        return instance;
    }

    /**
     * 初始化IHttpDns
     */
    public void init(Context context) {
        // If initHttpDns throws, the error is logged but iHttpDns stays assigned, so later calls
        // still forward to that plugin.
        iHttpDns = (IHttpDns) PluginFactory.getInstance().initPlugin(IHttpDns.PLUGIN_TYPE);
        if (iHttpDns != null) {
            try {
                iHttpDns.initHttpDns(context);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OnlySDK", "IHttpDns init error:" + e.toString());
            }
        }
    }

    /**
     * post方法.
     */
    public String httpPost(String url, Map<String, String> params) {
        if (iHttpDns == null) {
            return "";
        }
        // Returns the plugin's response unchanged; only a missing plugin maps to "".
        return iHttpDns.httpPost(url, params);
    }

    /**
     * get方法.
     */
    public String httpGet(String url, Map<String, String> params, int gameId) {
        if (iHttpDns == null) {
            return "";
        }
        return iHttpDns.httpGet(url, params, gameId);
    }

    /**
     * 解析并返回ip地址.
     */
    public String getAddressByName(String host) {
        if (iHttpDns == null) {
            return "";
        }
        return iHttpDns.getAddressByName(host);
    }

    /**
     * 检查httpdns是否初始化成功.
     */
    private boolean isPluginInited() {
        // Logs on every call, both when the plugin is missing and when present, through
        // android.util.Log rather than the SDK Log.
        if (iHttpDns == null) {
            android.util.Log.e("OnlySDK", "The Http Dns plugin is not inited or inited failed.");
            return false;
        }
        android.util.Log.e("OnlySDK", "The Http Dns plugin is inited.");
        return true;
    }

    public boolean isSupport(String method) {
        if (isPluginInited()) {
            // Returns false both when the plugin is missing and when it does not support method.
            return iHttpDns.isSupportMethod(method);
        }
        return false;
    }
}
