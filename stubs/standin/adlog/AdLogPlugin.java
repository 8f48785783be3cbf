/* Stand-in for the ad-log (ad attribution) service's plug-in behind IAdLog (plug-in type 10); not the real
 * library. It records every call it is told; tests read them through the static getters. */
package standin.adlog;

import com.zallazo.sdk.IAdLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdLogPlugin implements IAdLog {
    private static final List<String> calls = new ArrayList<String>();
    private static final List<List<Object>> args = new ArrayList<List<Object>>();

    public AdLogPlugin() {
    }

    /** The method names called so far, in order. */
    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** The arguments of the last call to method, or null when it was not called. */
    public static synchronized List<Object> lastArgs(String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(method)) {
                return args.get(i);
            }
        }
        return null;
    }

    public static synchronized void reset() {
        calls.clear();
        args.clear();
    }


    private static synchronized void record(String method, Object... values) {
        calls.add(method);
        args.add(Arrays.asList(values));
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void init() {
        record("init");
    }

    @Override
    public void purchase(String goodsType, String goodsName, String goodsId, int count, String payType,
                         String moneyType, boolean isPayed, int amount, String orderId, boolean isLostRate) {
        record("purchase", goodsType, goodsName, goodsId, count, payType, moneyType, isPayed, amount, orderId, isLostRate);
    }

    @Override
    public void createOrder(String orderId, int price) {
        record("createOrder", orderId, price);
    }

    @Override
    public void createRole(String roleName) {
        record("createRole", roleName);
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
        record("register", userId, channel, isNewUser, accountChannelId, isSuccess);
    }

    @Override
    public void setOnResume() {
        record("setOnResume");
    }

    @Override
    public void setOnPause() {
        record("setOnPause");
    }

    @Override
    public void setOnDestroy() {
        record("setOnDestroy");
    }
}
