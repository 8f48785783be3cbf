/*
 * Exposes one call, scanQrCode, whose outcome arrives later through the nested Listener as a flag
 * and text rather than as a return value.
 */
package com.zallazo.sdk;

/**
 * PC plug-in (type 18): QR-code login from a computer.
 */
public interface IComputer extends IPlugin {
    /**
     * Result of a QR-code login: isSuccess is the outcome, extension any extra text.
     */
    interface Listener {
        void callback(boolean isSuccess, String extension);
    }

    /** Scans a login QR code; the listener gets the scanned code text. */
    void scanQrCode(Listener listener);
}
