/*
 * Gates game start behind a one-time privacy consent dialog. showPrivacyDialog reads a boolean
 * from the "agreePrivate" SharedPreferences file. If it is already true, the listener is called at
 * once. Otherwise an SYDialog is built whose text holds two links, which open the user-agreement
 * and privacy URLs in an external viewer. Accepting stores the flag and dismisses the dialog, and
 * the dismiss listener then calls the listener; declining ends the process. The URL getters prefer
 * values from the only_privacy.properties asset and otherwise build a server path from the channel
 * id in meta-data, while startGameActivity launches the game activity named in manifest meta-data.
 */
package com.zallazo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.activitys.dialog.IDialog;
import com.zallazo.sdk.activitys.dialog.SYDialog;

import java.util.Map;

public class PrivacyDialogUtil {
    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static PrivacyDialogUtil instance;

    public static PrivacyDialogUtil getInstance() {
        if (instance == null) {
            instance = new PrivacyDialogUtil();
        }
        return instance;
    }

    //设置点击确认弹窗
    public void showPrivacyDialog(Activity context, OnConfirmListener onConfirmListener) {
        // A missing preference reads as false, so on a fresh install the dialog is shown.
        Boolean isAgreePrivacy = getAgreePrivacy(context);
        //已经同意过隐私协议则直接跳过
        if (isAgreePrivacy) {
            // Here the listener runs synchronously, before showPrivacyDialog returns; in the
            // dialog path it runs later from the dismiss callback.
            onConfirmListener.onConfirm();
        } else {
            //未同意则弹出隐私框用来展示渠道的隐私协议内容(同意后续操作)
            SYDialog.Builder builder = new SYDialog.Builder(context)
                    .setDialogView(ResourceHelper.getIdentifier(context, "R.layout.core_layout_dialog_default"))
                    .setAnimStyle(ResourceHelper.getStyleableResource(context, "R.style.core_translate_style"))
                    .setScreenWidthP(0.85f)
                    .setGravity(Gravity.CENTER)
                    .setWindowBackgroundP(0.5f)
                    .setCancelable(false)
                    .setCancelableOutSide(false)
                    .setOnDismissListener(new IDialog.OnDismissListener() {
                        @Override
                        public void onDismiss(IDialog dialog) {
                            // Back press and outside taps are disabled above, so the confirm
                            // button is the shown path that dismisses the dialog, and the consent
                            // flag is already saved when this runs.
                            onConfirmListener.onConfirm();
                        }
                    })
                    .setBuildChildListener(new IDialog.OnBuildListener() {
                        @Override
                        public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                            //拼装字符串
                            TextView tvMsg = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_dialog_content"));
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            // The link spans below index into this text, so they depend on the
                            // exact wording of this string resource.
                            style.append(context.getResources().getString(ResourceHelper.getIdentifier(context, "R.string.begind_agreement")));

                            //设置点击事件展示用户协议
                            ClickableSpan clickableProtocol = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    toWebView(context, getProtocolUrl(context));
                                }
                            };
                            // Offsets 44 to 50 are fixed positions in the string above; if that
                            // text is changed or translated the spans must be moved to match, and
                            // an end past the text length makes setSpan throw. EXCLUSIVE_INCLUSIVE
                            // lets text appended at the span end join the link.
                            style.setSpan(clickableProtocol, 44, 50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            //设置点击事件展示用户隐私
                            ClickableSpan clickablePrivacy = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    toWebView(context, getPrivacyUrl(context));
                                }

                            };
                            // Starts one character after the first link ends, so offset 50 belongs
                            // to neither link.
                            style.setSpan(clickablePrivacy, 51, 57, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvMsg.setText(style);
                            // Without LinkMovementMethod the TextView does not pass taps to
                            // ClickableSpan regions.
                            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());

                            //同意隐私弹窗（下次进入不再弹出)
                            Button confirm = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saved before dismiss so the flag is stored by the time the
                                    // dismiss listener hands control to onConfirm.
                                    setAgreePrivacy(context, true);
                                    dialog.dismiss();
                                }
                            });

                            //拒绝按钮
                            TextView cancel = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_cancel"));
                            // Ends the whole process; onConfirm is not reached and the flag stays
                            // false, so the dialog appears again on the next launch.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //拒绝按钮杀死游戏
                                    System.exit(0);
                                }
                            });

                        }
                    });
            builder.show();
        }
    }

    //切换activity
    public void startGameActivity(Activity activity, boolean isToGameActivity) {
        // Callers can pass their flag straight through; false makes this a no-op.
        if (!isToGameActivity) {
            return;
        }
        // The meta-data value must be a fully qualified class name for Class.forName below.
        String gameMainActivity = SDKTools.getMetaData(activity, "GameMainActivity");
        // If the meta-data is missing or names no loadable class, the exception is printed and the
        // current activity stays open.
        try {
            Class<?> mainClass = Class.forName(gameMainActivity);
            Intent intent = new Intent(activity, mainClass);
            // If the game activity is already in the task, the activities above it are cleared
            // rather than a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            Log.d("OnlySdk", "OnlySdk 跳转到游戏");
            // Finishing after startActivity removes this activity from the back stack so Back does
            // not return to it.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置——是否同意隐私协议
     */
    private void setAgreePrivacy(Context context, Boolean agreePrivacy) {
        SharedPreferences sp = context.getSharedPreferences("agreePrivate", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agreePrivate", agreePrivacy);
        // commit writes synchronously, so a following getAgreePrivacy sees the new value.
        editor.commit();
    }

    /**
     * 获取——是否同意隐私协议
     */
    private Boolean getAgreePrivacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("agreePrivate", Activity.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        return sp.getBoolean("agreePrivate", false);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * An override key that is present but empty falls through to the built URL. Example: with no
     * override and channel meta-data 12, this returns the server URL followed by
     * /policy/c/12/protocol.html.
     */
    public String getProtocolUrl(Context context) {
        Map<String, String> prop = SDKTools.getAssetPropConfig(context, "only_privacy.properties");
        if(prop != null && prop.containsKey("protocol_url") && !SDKTools.isNullOrEmpty(prop.get("protocol_url"))){
            Log.d("OnlySdk", "自定义获取的用户协议地址:" + prop.get("protocol_url"));
            return prop.get("protocol_url");
        }
        int channel = XGUtils.getMateDataInt(context, "begindChannelId");
        return OnlySDK.getInstance().getOnlyServerURL() + "/policy/c/" + channel + "/protocol.html";
    }
    /**
     * Same lookup order as getProtocolUrl, using key privacy_url and the page privacy.html.
     */
    public String getPrivacyUrl(Context context) {
        Map<String, String> prop = SDKTools.getAssetPropConfig(context, "only_privacy.properties");
        if(prop != null && prop.containsKey("privacy_url") && !SDKTools.isNullOrEmpty(prop.get("privacy_url"))){
            Log.d("OnlySdk", "自定义获取的用户隐私地址:" + prop.get("privacy_url"));
            return prop.get("privacy_url");
        }
        int channel = XGUtils.getMateDataInt(context, "begindChannelId");
        return OnlySDK.getInstance().getOnlyServerURL() + "/policy/c/" + channel + "/privacy.html";
    }

    private void toWebView(final Activity context, String url) {
        Log.d("OnlySdk index:", url);
        // If no app handles ACTION_VIEW for the URI, startActivity throws; the error is only
        // logged and the dialog stays as it was.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            Log.e("OnlySdk open url error", e.toString());
        }
    }

}
