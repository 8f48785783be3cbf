/* Stand-in for the PC plug-in's QR-code scanner (a camera device); not the real plug-in. */
package standin.pc;

import com.zallazo.sdk.IComputer;

/** "Scans" the code a test or the example puts in front of it with {@link #show(String)}. */
public class QrScannerPlugin implements IComputer {
    private static volatile String shownCode;

    public static void show(String code) {
        shownCode = code;
    }

    @Override
    public void scanQrCode(Listener listener) {
        String code = shownCode;
        shownCode = null;
        listener.callback(code != null, code);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "scanQrCode".equals(methodName);
    }
}
