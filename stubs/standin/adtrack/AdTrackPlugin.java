/* Stand-in for the ad-tracking service's plug-in behind IAdTrack (plug-in type 7); not the real service.
 * It records every call it is told in {@link #told}. */
package standin.adtrack;

import com.zallazo.sdk.IAdTrack;
import com.zallazo.sdk.PayParams;

import standin.Recorder;

public class AdTrackPlugin implements IAdTrack {
    public static final Recorder told = new Recorder();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void reg(String userId) {
        told.record("reg", userId);
    }

    @Override
    public void login(String userId) {
        told.record("login", userId);
    }

    @Override
    public void pay(PayParams data) {
        told.record("pay", data);
    }
}
