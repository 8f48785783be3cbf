package com.zallazo.sdk.extension;

import android.content.Context;

import com.zallazo.sdk.IPlugin;

/**
 * Shortcut Plugin.
 */

public interface IShortcut extends IPlugin {
    /**
     * Plugin type id for this extension; the neighbouring extensions use 21 and 23.
     */
    int PLUGIN_TYPE = 22;

    /**
     * 初始化方法.
     *
     * @param context context
     */
    void initShortcut(Context context);
}
