/* Stand-in for the video-ad service's plug-in behind IAdvertise (plug-in type 8); not the real ad service.
 * It records every call it is told in {@link #told}. */
package standin.advertise;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;

import standin.Recorder;

public class AdvertisePlugin implements IAdvertise {
    public static final Recorder told = new Recorder();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void loadVideo(AdvertiseEntity entity) {
        told.record("loadVideo", entity);
    }
}
