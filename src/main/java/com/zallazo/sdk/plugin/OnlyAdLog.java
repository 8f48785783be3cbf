/*
 * Forwards ad-attribution events for payments, orders, roles, registration and activity lifecycle
 * to an IAdLog plugin loaded through PluginFactory, and every call does nothing when no plugin was
 * loaded. init must run first to load the plugin, and initSdk then starts it. Purchases are gated
 * by a feeUpType setting and tagged with a random loss flag, then sent through DecisionClient on
 * its executor: each task retries cached records first, then queries for the current order, caches
 * it when the query fails, drops it when the decision limits upload, and otherwise reports the
 * original or decision-adjusted amount. Plugin exceptions are caught and logged.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdLog;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.decision.DecisionClient;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.XGUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class OnlyAdLog {
    /**
     * Created on the first getInstance call; nothing here resets it afterwards.
     */
    private static OnlyAdLog instance = null;
    /**
     * 埋点插件.
     */
    private IAdLog iAdLog;

    private OnlyAdLog() {
    }

    public static OnlyAdLog getInstance() {
        if (instance == null) {
            instance = new OnlyAdLog();
        }
        return instance;
    }

    public void init() {
        // Stays null when the factory yields no plugin, and then every method below returns early,
        // returns false or returns an empty string.
        iAdLog = (IAdLog) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_AD_LOG);
    }

    public boolean isSupport(String methodName) {
        if (iAdLog == null) {
            return false;
        }
        return iAdLog.isSupportMethod(methodName);
    }

    public void initSdk() {
        if (iAdLog == null) {
            return;
        }
        try {
            // Only logs a failure; iAdLog stays set, so later calls still reach the plugin.
            iAdLog.init();
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog init error:" + e.toString());
        }
    }

    public void pay(String productName, String productId, int price, String orderID, boolean isPayed) {
        if (iAdLog == null) {
            return;
        }
        try {
            // 流失率取值 [0,10000]
            int adLostRate = XGUtils.getInteger(OnlySDK.getInstance().getContext(), "adLostRate");
            // Example: adLostRate 2500 marks about one purchase in four as lost; the flag travels
            // with the report and with any cached retry.
            Log.e("OnlySDK", "adLostRate:" + adLostRate);
            // 根据流失率概率分配
            final boolean isLostRate = getRandomBoolean(adLostRate);

            // feeUpType 不为0时不上报付费信息
            int feeUpType = XGUtils.getInteger(OnlySDK.getInstance().getContext(), "feeUpType");
            Log.e("OnlySDK", "feeUpType:" + feeUpType);
            // Any non-zero value, e.g. 1, ends the purchase before anything is scheduled, so
            // nothing is cached for retry either.
            if (feeUpType != 0) {
                Log.e("OnlySDK", "feeUpType 不为0，不上报付费信息 :" + feeUpType);
                return;
            }

            // 决策请求在线程池中执行，避免阻塞主线程
            final String goodsType = productName;
            // Fixed report fields: the product name serves as both type and name, with count 1,
            // payment type "H5" and currency "¥"; the finals let the Runnable capture them.
            final String goodsName = productName;
            final String goodsId = productId;
            final int count = 1;
            final String payType = "H5";
            final String moneyType = "¥";
            final int originalAmount = price;

            // Within one task, older cached orders are decided and dispatched before the current
            // one; the outer try only covers reading settings and scheduling, so an exception
            // inside run() is not caught by it.
            DecisionClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // 第一步：重试缓存的决策请求
                    retryPendingPurchases();
                    // 第二步：执行当前决策请求
                    DecisionClient.DecisionResult result = DecisionClient.query(
                        DecisionClient.EVENT_TYPE_PURCHASE, originalAmount, orderID);
                    // On failure the original amount is cached, so a later retry asks for a fresh
                    // decision rather than reusing one.
                    if (result == null) {
                        // 请求失败时缓存请求，待后续重试
                        cachePurchasePending(goodsType, goodsName, goodsId, count, payType,
                            moneyType, isPayed, isLostRate, originalAmount, orderID);
                        return;
                    }
                    if (result.uploadLimit) {
                        // 不上报分支 - 终止流程
                        Log.d("OnlySDK", "OnlyAdLog 决策判定不上报: " + result.uploadReason);
                        return;
                    }
                    // 上报分支
                    int finalAmount = result.downFlag ? result.downAmount : originalAmount;
                    dispatchPurchase(goodsType, goodsName, goodsId, count, payType,
                        moneyType, isPayed, isLostRate, finalAmount, orderID);
                }
            });
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog pay error:" + e.toString());
        }
    }

    /**
     * 按概率随机决定是否标记流失.
     * @param rate 概率，取值 [0,10000]
     * @return 是否命中
     */
    private boolean getRandomBoolean(int rate) {
        // Values outside the range, e.g. -1 or 10001, never hit, so an out-of-range rate marks
        // nothing as lost.
        if (rate < 0 || rate > 10000) {
            return false;
        }
        Random rand = new Random();
        // nextInt(10000) yields 0..9999 and the test is rate > value: rate 0 never hits, rate 2500
        // hits 2500 in 10000, and 10000 always hits.
        int randomValue = rand.nextInt(10000);
        return rate > randomValue;
    }

    /**
     * 将未成功的决策请求缓存到本地.
     */
    private void cachePurchasePending(String goodsType, String goodsName, String goodsId,
                                      int count, String payType, String moneyType,
                                      boolean isPayed, boolean isLostRate,
                                      int amount, String orderId) {
        try {
            JSONObject biz = new JSONObject();
            // Null strings become "" so every key is present; buildPendingRecord receives this biz
            // with the event type, amount and order id, which retryPendingPurchases later reads
            // back as amount, orderId and biz.
            biz.put("goodsType", goodsType != null ? goodsType : "");
            biz.put("goodsName", goodsName != null ? goodsName : "");
            biz.put("goodsId", goodsId != null ? goodsId : "");
            biz.put("count", count);
            biz.put("payType", payType != null ? payType : "");
            biz.put("moneyType", moneyType != null ? moneyType : "");
            biz.put("isPayed", isPayed);
            biz.put("isLostRate", isLostRate);
            JSONObject record = DecisionClient.buildPendingRecord(
                DecisionClient.EVENT_TYPE_PURCHASE, amount, orderId, biz);
            DecisionClient.cachePending(record);
            Log.e("OnlySDK", "OnlyAdLog 决策请求失败，已缓存待重试");
        } catch (Exception e) {
            // If caching fails the purchase is only logged; it is neither dispatched nor retried.
            Log.e("OnlySDK", "OnlyAdLog 缓存失败: " + e.toString());
        }
    }

    /**
     * 读取并清空缓存的决策请求，逐条重试.
     */
    private void retryPendingPurchases() {
        // Loading clears the cache; a record whose retry returns null was cached again by
        // retryQuery (up to its retry limit).
        List<JSONObject> pendingList = DecisionClient.loadAndClearPending();
        if (pendingList.isEmpty()) {
            return;
        }
        Log.d("OnlySDK", "OnlyAdLog 开始重试缓存决策，数量:" + pendingList.size());
        for (JSONObject record : pendingList) {
            DecisionClient.DecisionResult result = DecisionClient.retryQuery(record);
            if (result == null) {
                continue;
            }
            if (result.uploadLimit) {
                // 不上报分支 - 终止流程
                Log.d("OnlySDK", "OnlyAdLog 重试-决策判定不上报: " + result.uploadReason);
                continue;
            }
            // 上报分支
            int amount = record.optInt("amount", 0);
            JSONObject biz = record.optJSONObject("biz");
            String goodsType = biz != null ? biz.optString("goodsType", "") : "";
            String goodsName = biz != null ? biz.optString("goodsName", "") : "";
            String goodsId = biz != null ? biz.optString("goodsId", "") : "";
            int count = biz != null ? biz.optInt("count", 1) : 1;
            String payType = biz != null ? biz.optString("payType", "") : "";
            String moneyType = biz != null ? biz.optString("moneyType", "") : "";
            // Without a biz object isPayed is false, while a biz object lacking the key gives
            // true; isLostRate defaults to false either way.
            boolean isPayed = biz != null && biz.optBoolean("isPayed", true);
            boolean isLostRate = biz != null ? biz.optBoolean("isLostRate", false) : false;
            String orderId = record.optString("orderId", "");
            int finalAmount = result.downFlag ? result.downAmount : amount;
            dispatchPurchase(goodsType, goodsName, goodsId, count, payType,
                moneyType, isPayed, isLostRate, finalAmount, orderId);
        }
    }

    /**
     * 根据决策最终金额，分发到IAdLog插件进行上报.
     */
    private void dispatchPurchase(String goodsType, String goodsName, String goodsId,
                                  int count, String payType, String moneyType,
                                  boolean isPayed, boolean isLostRate,
                                  int finalAmount, String orderId) {
        if (iAdLog == null) {
            return;
        }
        // E.g. a decision with downFlag true and downAmount 0 ends here, so no report reaches the
        // plugin.
        if (finalAmount <= 0) {
            Log.d("OnlySDK", "OnlyAdLog 最终金额<=0，不触发插件上报");
            return;
        }
        try {
            // The plugin's argument order puts amount and order id before isLostRate.
            iAdLog.purchase(goodsType, goodsName, goodsId, count, payType, moneyType, isPayed, finalAmount, orderId, isLostRate);
        } catch (Exception e) {
            Log.e("OnlySDK", "OnlyAdLog dispatchPurchase error:" + e.toString());
        }
    }

    public void createOrder(PayParams payData) {
        if (iAdLog == null) {
            return;
        }
        try {
            // Reports the order id and price as given in PayParams, with no decision step.
            iAdLog.createOrder(payData.getOrderID(), payData.getPrice());
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog createOrder error:" + e.toString());
        }
    }

    public void createRole(String roleName) {
        if (iAdLog == null) {
            return;
        }
        try {
            iAdLog.createRole(roleName);
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog createOrder error:" + e.toString());
        }
    }

    public String getAdsCode() {
        if (iAdLog == null) {
            return "";
        }
        try {
            // getAdsCode is called twice; a null from the plugin becomes "", as does any
            // exception.
            return iAdLog.getAdsCode() != null ? iAdLog.getAdsCode() : "";
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog getAdsCode error:" + e.toString());
        }
        return "";
    }

    public String getExtension() {
        if (iAdLog == null) {
            return "";
        }
        try {
            return iAdLog.getExtension() != null ? iAdLog.getExtension() : "";
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog getExtension error:" + e.toString());
        }
        return "";
    }

    public void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess) {
        if (iAdLog == null) {
            return;
        }
        try {
            // The retry runs on the executor while the plugin register call runs on the caller's
            // thread without waiting, so the two may finish in either order.
            DecisionClient.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    retryPendingPurchases();
                }
            });
            iAdLog.register(userId, channel, isNewUser, accountChannelId, isSuccess);
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog register error:" + e.toString());
        }
    }

    public void onResume() {
        if (iAdLog == null) {
            return;
        }
        try {
            // Each lifecycle method only forwards to the plugin's matching setOn method.
            iAdLog.setOnResume();
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog onResume error:" + e.toString());
        }
    }

    public void onPause() {
        if (iAdLog == null) {
            return;
        }
        try {
            iAdLog.setOnPause();
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog onPause error:" + e.toString());
        }
    }

    public void onDestroy() {
        if (iAdLog == null) {
            return;
        }
        try {
            iAdLog.setOnDestroy();
        } catch (Exception e) {
            Log.e("OnlySDK", "iadlog onDestroy error:" + e.toString());
        }
    }

}
