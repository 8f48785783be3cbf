/* Stand-in for the ad-log (ad attribution) service's plug-in behind IAdLog (plug-in type 10); not the real
 * library. It records every call it is told; tests read them through {@link #told}. */
package standin.adlog;

import com.zallazo.sdk.IAdLog;

import standin.Recorder;

public class AdLogPlugin implements IAdLog {
    public static final Recorder told = new Recorder();

    public AdLogPlugin() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void init() {
        told.record("init");
    }

    @Override
    public void purchase(String goodsType, String goodsName, String goodsId, int count, String payType,
                         String moneyType, boolean isPayed, int amount, String orderId, boolean isLostRate) {
        told.record("purchase", goodsType, goodsName, goodsId, count, payType, moneyType, isPayed, amount, orderId, isLostRate);
    }

    @Override
    public void createOrder(String orderId, int price) {
        told.record("createOrder", orderId, price);
    }

    @Override
    public void createRole(String roleName) {
        told.record("createRole", roleName);
    }

    @Override
    public String getAdsCode() {
        return "";
    }

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess) {
        told.record("register", userId, channel, isNewUser, accountChannelId, isSuccess);
    }

    @Override
    public void setOnResume() {
        told.record("setOnResume");
    }

    @Override
    public void setOnPause() {
        told.record("setOnPause");
    }

    @Override
    public void setOnDestroy() {
        told.record("setOnDestroy");
    }
}
