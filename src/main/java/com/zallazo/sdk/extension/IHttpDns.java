package com.zallazo.sdk.extension;

import android.content.Context;

import com.zallazo.sdk.IPlugin;

import java.util.Map;

/**
 * HttpDns Plugin.
 */
public interface IHttpDns extends IPlugin {
    /**
     * Type id passed to PluginFactory.initPlugin to load this plugin; OnlyHttpDns loads it with
     * this constant.
     */
    int PLUGIN_TYPE = 21;

    /**
     * initialize.
     */
    void initHttpDns(Context context);

    /**
     * post.
     * @param urlStr url.
     * @param parms params.
     * @return String response.
     */
    String httpPost(String urlStr, Map<String, String> parms);

    /**
     * get.
     * @param urlStr url.
     * @param params params.
     * @param gameId gameId.
     * @return String response.
     */
    String httpGet(String urlStr, Map<String, String> params, int gameId);


    /**
     * Reached through OnlyHttpDns, which returns an empty string instead when the plugin did not
     * load.
     */
    String getAddressByName(String host);

}
