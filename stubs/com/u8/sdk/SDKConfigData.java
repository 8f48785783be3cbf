/* Stand-in for the U8 host framework's SDK params (com.u8.sdk.SDKConfigData); not the real library. */
package com.u8.sdk;

/** The params the host hands its plug-in; TTSDK reads none of them, so this stand-in holds none. */
public class SDKConfigData {
}
