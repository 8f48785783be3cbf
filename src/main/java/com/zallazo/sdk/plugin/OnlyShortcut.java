/*
 * Keeps one lazily created instance that asks the plugin factory for the shortcut plugin,
 * initialises it with a Context, and answers whether it supports a named method. init must run
 * first: until it has stored a non-null plugin, isSupport logs the missing plugin and returns
 * false.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;

import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.extension.IShortcut;
import com.zallazo.sdk.log.Log;

public class OnlyShortcut {
    private static OnlyShortcut instance = null;

    private IShortcut iShortcut;

    private OnlyShortcut() {
    }

    /**
     * 单例模式，获取实例
     */
    public static OnlyShortcut getInstance() {
        // Created on the first call; later calls return the same object, so the plugin stored by
        // init is seen by every caller.
        if (instance == null)
            instance = new OnlyShortcut();
        return instance;
    }

    /**
     * 初始化快捷方式插件.
     *
     * @param context 上下文Context.
     */
    public void init(Context context) {
        // The plugin is stored before initShortcut runs, so if that call throws, isSupport still
        // forwards to the plugin afterwards.
        iShortcut = (IShortcut) PluginFactory.getInstance().initPlugin(IShortcut.PLUGIN_TYPE);
        if (null != iShortcut) {
            try {
                iShortcut.initShortcut(context);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("OnlySDK", "Shortcut init error:" + e.toString());
            }
        }
    }

    private boolean isPluginInited() {
        if (null == iShortcut) {
            android.util.Log.e("OnlySDK", "The Shortcut plugin is not inited or inited failed.");
            return false;
        }
        android.util.Log.e("OnlySDK", "The Shortcut plugin is inited.");
        return true;
    }

    public boolean isSupport(String method) {
        if (isPluginInited()) {
            return iShortcut.isSupportMethod(method);
        }
        return false;
    }
}
