package com.zallazo.sdk;

/**
 * A video ad request, passed from OnlyPlatform.showVideoAd to the advertise plug-in as it is.
 */
public class AdvertiseEntity {
}
