/*
 * Hands an AdvertiseEntity to the plug-in to load a video.
 */
package com.zallazo.sdk;

/**
 * Advertising (video ad) plug-in (type 8).
 */
public interface IAdvertise extends IPlugin {
    void loadVideo(AdvertiseEntity entity);
}
