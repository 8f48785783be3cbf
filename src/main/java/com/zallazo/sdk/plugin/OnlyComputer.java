/*
 * A lazily created singleton that drives QR-code login. The plug-in scans, a background thread
 * confirms the scanned code with the back end through OnlyProxy.authByScan, and the caller's
 * listener gets the outcome and the code on the main thread.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IComputer;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OnlyProxy;

/**
 * Wrapper over the IComputer (PC, QR-code login) plug-in (type 18).
 */
public class OnlyComputer {
    private static OnlyComputer instance = null;

    private IComputer iComputer;

    private OnlyComputer() {
    }

    public static OnlyComputer getInstance() {
        if (instance == null) {
            instance = new OnlyComputer();
        }
        return instance;
    }

    public void init() {
        iComputer = (IComputer) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PC);
    }

    /**
     * The PC plug-in scans the QR code; the code is then confirmed with the back end off the main
     * thread and the listener hears the outcome on the main thread.
     */
    public void authByScanQrCode(final IComputer.Listener listener) {
        if (iComputer == null) {
            Log.d("OnlySDK", "OnlyComputer.authByScanQrCode: no PC plug-in configured");
            return;
        }
        iComputer.scanQrCode(new IComputer.Listener() {
            @Override
            public void callback(boolean scanned, final String code) {
                // A failed or cancelled scan is passed straight on with the scan's code, on
                // whatever thread the plug-in calls back from; the back end is not asked.
                if (!scanned) {
                    listener.callback(false, code);
                    return;
                }
                // A new thread is started for each scan, because authByScan blocks on the network.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean ok = OnlyProxy.authByScan(code);
                        OnlySDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.callback(ok, code);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
