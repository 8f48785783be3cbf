/*
 * A lazily created singleton that holds the video-ad plug-in made at init. isSupport answers
 * whether that plug-in handles a named method, and loadVideo hands an AdvertiseEntity straight to
 * it.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the advertising (video ad) plug-in (type 8). Callers ask isSupport first, so
 * loadVideo reaches a configured plug-in.
 */
public class OnlyAdvertise {
    private static OnlyAdvertise instance = null;

    private IAdvertise plugin;

    private OnlyAdvertise() {
    }

    public static OnlyAdvertise getInstance() {
        if (instance == null) {
            instance = new OnlyAdvertise();
        }
        return instance;
    }

    public void init() {
        plugin = (IAdvertise) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADVERTISE);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        // Null is tested first, so the plug-in is asked only when one exists; an unconfigured type
        // answers false for every method.
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void loadVideo(AdvertiseEntity entity) {
        plugin.loadVideo(entity);
    }
}
