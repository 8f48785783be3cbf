/* Stand-in for the U8 host framework's component factory (com.u8.sdk.ComponentFactory); not the real library. */
package com.u8.sdk;

public class ComponentFactory {
    private static ComponentFactory instance;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /** The host's pay config: the SDK params the host gave its plug-in. */
    public SDKConfigData getPayConfigData() {
        return U8SDK.getInstance().getSDKParams();
    }
}
