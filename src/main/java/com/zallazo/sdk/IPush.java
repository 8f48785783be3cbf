/*
 * Two getters return the push channel and the registration id as text.
 */
package com.zallazo.sdk;

/**
 * Push plug-in (type 3): the push channel (psp) and this device's registration id with it.
 */
public interface IPush extends IPlugin {
    String getPsp();

    String getPushRegId();
}
