package com.zallazo.sdk.plugin;

/**
 * OAID/ad-info state shared by the analytics agent and OnlyPlatform.
 */
public class OaidSDKCore {
    /**
     * True once the analytics back end has accepted the ad info (ODAgent.submitAdInfoOaid); until
     * then OnlyPlatform asks for it again after each login.
     */
    public static boolean isSubmitAdInfo = false;
}
