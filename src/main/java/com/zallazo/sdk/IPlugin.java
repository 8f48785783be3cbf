package com.zallazo.sdk;

/**
 * Base of every plug-in that PluginFactory makes.
 */
public interface IPlugin {
    /**
     * Whether the plug-in handles the named method; the wrappers call a method only when it does.
     */
    boolean isSupportMethod(String methodName);
}
