/* Stand-in for the video-ad service's plug-in behind IAdvertise (plug-in type 8); not the real ad service.
 * It records every call it is told in {@link #told} and reports the end of each video through
 * OnlySDK.onAdResult with the outcome the player's side sets (playerWatches): code 0 "video watched" when
 * watched to the end, code 1 "video closed" when closed early. */
package standin.advertise;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IAdvertise;
import com.zallazo.sdk.OnlySDK;

import standin.Recorder;

public class AdvertisePlugin implements IAdvertise {
    public static final Recorder told = new Recorder();

    private static volatile boolean toTheEnd = true;

    /** Whether the player watches the next videos to the end (true at first) or closes them early. */
    public static void playerWatches(boolean toTheEnd) {
        AdvertisePlugin.toTheEnd = toTheEnd;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void loadVideo(AdvertiseEntity entity) {
        told.record("loadVideo", entity);
        if (toTheEnd) {
            OnlySDK.getInstance().onAdResult(0, "video watched");
        } else {
            OnlySDK.getInstance().onAdResult(1, "video closed");
        }
    }
}
