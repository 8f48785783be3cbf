/*
 * Shows the SDK's start-up auth screen and starts the channel authentication from it. onCreate
 * applies the window and orientation settings, asks ConfigReader for runtime permissions, reads
 * the guide config from assets and builds the logo, background and tip views from it. A
 * java.util.Timer ticks every 200 ms, and TipAnimTimerTask hands each tick to the UI thread, where
 * TipAnimStep cycles the tip highlight. When no Permissioner exists, TipAnimStep calls auth after
 * the fifth tick; with a Permissioner, its onSuccess starts auth instead. ChannelAuthCallback and
 * onFail stop the timer, finish the activity and report the result to the listener held by
 * AuthCallbacks.
 */
package com.fenbenex.supersdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pudding.PUDApi;
import com.pudding.permission.PUDOnRequestPermissionsResultCallback;
import com.pudding.permission.Permissioner;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.facade.AuthFacade;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.manager.AuthCallbacks;
import com.fenbenex.supersdk.model.params.ScreenType;
import com.fenbenex.supersdk.utils.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class UnifyInitAuthActivity
  extends Activity
  implements ActivityCompat.OnRequestPermissionsResultCallback, PUDOnRequestPermissionsResultCallback
{
  /**
   * Number of ticks, 200 ms apart, before TipAnimStep may start auth: ticks run at 0, 200, 400,
   * 600 and 800 ms, so auth starts on the fifth, about 800 ms after the animation begins.
   */
  private static final int animRefreshSum = 5;
  private String backGroundDrawableName;
  private View contentView;
  ImageView imgBottomTip1;
  ImageView imgBottomTip2;
  ImageView imgBottomTip3;
  ImageView imgBottomTip4;
  private ImageView imgLogo;
  ImageView imgTip1;
  ImageView imgTip2;
  ImageView imgTip3;
  ImageView imgTip4;
  /**
   * Flags parsed from the guide config; they stay false if the config read fails before reaching
   * them.
   */
  private boolean isShowLogoLayout;
  private boolean isShowLogoView;
  private boolean isShowTipLayout;
  LinearLayout layoutBottomTip;
  private RelativeLayout layoutRoot;
  LinearLayout layoutTip;
  private LinearLayout layoutLogo;
  /**
   * Logo size in pixels, from the config's values passed through ScreenUtil.dip2px; stays 0 if the
   * config read fails first.
   */
  private int logoViewHeight;
  private int logoViewWidth;
  /**
   * Non-null only when permissions are to be requested; while set, ticks never start auth and the
   * lifecycle hooks below forward to it.
   */
  Permissioner mPermissioner;
  /**
   * The tip animation's Timer, set by starTipAnim and cancelled by onFail, onAuthSuccess or a tick
   * that finds the activity finishing.
   */
  Timer timer;
  /**
   * Only the exact value "bottom" selects the bottom tip layout; any other value, or null, selects
   * the top one.
   */
  private String tipLayoutGravity;
  /**
   * Index of the highlighted tip, 0 to 3; the first tick moves it from 0 to 1, so the second image
   * lights first.
   */
  int animPosition = 0;
  int animSize = 0;
  /**
   * Set by auth so later ticks don't start a second authentication.
   */
  boolean isRunChannelAuth = false;
  String[] mPermissions = null;

  /**
   * Order matters: initGuideConfig must run before initView, which reads the background name,
   * visibility flags and logo size that it sets.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Android rejects this call once content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (UnifySuperSDK.getFullScreen()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (UnifySuperSDK.getScreenType() == ScreenType.SCREEN_LAND) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // The layout is found by name at run time, so it must exist under that name in the app's
    // package; an unknown name gives id 0 and inflation throws.
    int layoutId = getResources().getIdentifier("unifysdk_auth_layout", "layout", getPackageName());
    View view = LayoutInflater.from(this).inflate(layoutId, null);
    contentView = view;
    setContentView(view);
    initPermissionArr();
    initGuideConfig();
    initView();
  }

  /**
   * Runtime permissions need both the device and the app's target at API 23 (M) or later;
   * otherwise mPermissioner stays null and the timer path starts auth.
   */
  private void initPermissionArr()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M)) {
      try
      {
        String[] permissions = ConfigReader.getInstance().getPermissions(getApplicationContext());
        mPermissions = permissions;
        if ((permissions != null) && (permissions.length > 0)) {
          // 1985 is the request code given to the Permissioner, and this activity receives its
          // onSuccess or onFail.
          mPermissioner = PUDApi.initPermission(permissions, this, 1985, this);
        } else {
          mPermissioner = null;
        }
      }
      catch (Exception exception)
      {
        // If reading the list throws, mPermissioner keeps its earlier value, null on a new
        // instance, so the timer path starts auth.
        exception.printStackTrace();
      }
    }
  }

  /**
   * Looks up each view by resource name, sets the background, then picks which tip layout is shown
   * and which one the animation drives.
   */
  private void initView()
  {
    int rootLayoutId = getResources().getIdentifier("unifysdk_auth_rootlayout", "id", getPackageName());
    layoutRoot = contentView.findViewById(rootLayoutId);
    int logoLayoutId = getResources().getIdentifier("unifysdk_auth_logolayout", "id", getPackageName());
    layoutLogo = contentView.findViewById(logoLayoutId);
    int logoId = getResources().getIdentifier("unifysdk_auth_logo", "id", getPackageName());
    imgLogo = contentView.findViewById(logoId);
    int tipLayoutId = getResources().getIdentifier("unifysdk_auth_tiplayout", "id", getPackageName());
    layoutTip = contentView.findViewById(tipLayoutId);
    int tip1Id = getResources().getIdentifier("unifysdk_auth_tip1", "id", getPackageName());
    imgTip1 = contentView.findViewById(tip1Id);
    int tip2Id = getResources().getIdentifier("unifysdk_auth_tip2", "id", getPackageName());
    imgTip2 = contentView.findViewById(tip2Id);
    int tip3Id = getResources().getIdentifier("unifysdk_auth_tip3", "id", getPackageName());
    imgTip3 = contentView.findViewById(tip3Id);
    int tip4Id = getResources().getIdentifier("unifysdk_auth_tip4", "id", getPackageName());
    imgTip4 = contentView.findViewById(tip4Id);
    int bottomTipLayoutId = getResources().getIdentifier("unifysdk_auth_tiplayout_bottom", "id", getPackageName());
    layoutBottomTip = contentView.findViewById(bottomTipLayoutId);
    int bottomTip1Id = getResources().getIdentifier("unifysdk_auth_bottom_tip1", "id", getPackageName());
    imgBottomTip1 = contentView.findViewById(bottomTip1Id);
    int bottomTip2Id = getResources().getIdentifier("unifysdk_auth_bottom_tip2", "id", getPackageName());
    imgBottomTip2 = contentView.findViewById(bottomTip2Id);
    int bottomTip3Id = getResources().getIdentifier("unifysdk_auth_bottom_tip3", "id", getPackageName());
    imgBottomTip3 = contentView.findViewById(bottomTip3Id);
    int bottomTip4Id = getResources().getIdentifier("unifysdk_auth_bottom_tip4", "id", getPackageName());
    imgBottomTip4 = contentView.findViewById(bottomTip4Id);
    Drawable background = getAssetsDrawable(backGroundDrawableName);
    // getAssetsDrawable returns null when the asset is missing or can't be decoded, which leaves
    // the root with no background.
    layoutRoot.setBackgroundDrawable(background);
    if (isShowLogoLayout)
    {
      // INVISIBLE keeps the view's space in the layout, while GONE removes it.
      layoutLogo.setVisibility(View.VISIBLE);
      if (isShowLogoView)
      {
        imgLogo.setVisibility(View.VISIBLE);
        // The cast needs imgLogo's parent to be a LinearLayout; the pixel sizes come from
        // initGuideConfig.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imgLogo.getLayoutParams();
        layoutParams.width = logoViewWidth;
        layoutParams.height = logoViewHeight;
        imgLogo.setLayoutParams(layoutParams);
        imgLogo.setImageDrawable(getAssetsDrawable("unifysdk_auth_logo.png"));
      }
      else
      {
        imgLogo.setVisibility(View.INVISIBLE);
      }
      if (isShowTipLayout)
      {
        // Written as "bottom".equals so a null gravity from a failed config read falls to the top
        // layout instead of throwing.
        if ("bottom".equals(tipLayoutGravity))
        {
          layoutBottomTip.setVisibility(View.VISIBLE);
          layoutTip.setVisibility(View.GONE);
          starTipAnim(layoutBottomTip);
        }
        else
        {
          layoutTip.setVisibility(View.VISIBLE);
          layoutBottomTip.setVisibility(View.GONE);
          starTipAnim(layoutTip);
        }
      }
      else
      {
        // No timer starts in this branch, so without a Permissioner nothing here calls auth.
        layoutTip.setVisibility(View.INVISIBLE);
        layoutBottomTip.setVisibility(View.INVISIBLE);
      }
    }
    else
    {
      layoutLogo.setVisibility(View.INVISIBLE);
      layoutTip.setVisibility(View.GONE);
      layoutBottomTip.setVisibility(View.GONE);
      // Both tip layouts are gone, yet the animation still runs on the hidden bottom layout,
      // because its ticks are what start auth when there is no Permissioner.
      starTipAnim(layoutBottomTip);
    }
  }

  /**
   * Reads the guide config as a Properties file. Keys are read in order; a missing key makes get
   * return null and its toString throw, so that field and every later one keep their previous
   * values.
   */
  private void initGuideConfig()
  {
    // Resets the tick count and auth flag, so a new animation again waits five ticks before auth.
    animSize = 0;
    isRunChannelAuth = false;
    InputStream stream = null;
    try
    {
      Properties properties = new Properties();
      stream = getResources().getAssets().open("unifysdk_guide_res/unifysdk_guide_config.ini");
      properties.load(stream);
      // This value is always replaced below by an orientation-specific name, but the key must
      // still be present or the reads after it are skipped.
      backGroundDrawableName = properties.get("BackGroundDrawable").toString();
      // parseBoolean accepts "true" in any letter case; "yes", "1" or an empty value give false.
      isShowLogoLayout = Boolean.parseBoolean(properties.get("IsShowLogoLayout").toString());
      isShowLogoView = Boolean.parseBoolean(properties.get("IsShowLogoView").toString());
      isShowTipLayout = Boolean.parseBoolean(properties.get("IsShowTipLayout").toString());
      tipLayoutGravity = properties.get("TipLayoutGravity").toString();
      logoViewWidth = ScreenUtil.dip2px(this, Integer.parseInt(properties.get("LogoViewWidth").toString()));
      logoViewHeight = ScreenUtil.dip2px(this, Integer.parseInt(properties.get("LogoViewHeight").toString()));
    }
    catch (Exception exception)
    {
      Log.e("Unify_LOG", exception.getMessage());
      exception.printStackTrace();
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (Exception closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
    // The background always follows the screen orientation
    if (UnifySuperSDK.getScreenType() == ScreenType.SCREEN_LAND) {
      backGroundDrawableName = "unifysdk_auth_background_land.png";
    } else {
      backGroundDrawableName = "unifysdk_auth_background_port.png";
    }
  }

  /**
   * Loads a drawable from the asset folder unifysdk_guide_res; returns null on a missing file, an
   * I/O error, running out of memory or any other exception, and closes an opened stream in all
   * cases.
   */
  final Drawable getAssetsDrawable(String fileName)
  {
    InputStream stream = null;
    Drawable drawable = null;
    try
    {
      stream = getResources().getAssets().open("unifysdk_guide_res/" + fileName);
      // createFromStream can itself return null for data it can't decode; callers pass the result
      // straight to setBackgroundDrawable or setImageDrawable.
      drawable = Drawable.createFromStream(stream, null);
      return drawable;
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
      return null;
    }
    catch (OutOfMemoryError outOfMemoryError)
    {
      outOfMemoryError.printStackTrace();
      return null;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return null;
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (Exception closeException)
        {
          closeException.printStackTrace();
        }
      }
    }
  }

  /**
   * Each call makes a new Timer and overwrites the field; each initView path calls this at most
   * once. The task starts at once and repeats every 200 ms on the Timer's own thread.
   */
  private void starTipAnim(View view)
  {
    int viewId = view.getId();
    timer = new Timer();
    TipAnimStep animTask = new TipAnimStep(this, viewId);
    TipAnimTimerTask timerTask = new TipAnimTimerTask(this, animTask);
    timer.schedule(timerTask, 0L, 200L);
  }

  /**
   * Runs on the UI thread, from a tick or from onSuccess; the callback is built before
   * authenticate for the reason given on ChannelAuthCallback.
   */
  final void auth()
  {
    ChannelAuthCallback authCallback = new ChannelAuthCallback(this);
    AuthFacade.getInstance().authenticate(this, authCallback);
    // Set after the call; ticks run on the same UI thread, so none can run between the two.
    isRunChannelAuth = true;
  }

  // The back key is swallowed while the auth screen is shown
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Skipping super.onKeyDown leaves the back key untracked, so Activity's key-up handling
    // doesn't call onBackPressed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // super runs in every case; the Permissioner sees the result only when one was created.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (mPermissioner != null) {
      mPermissioner.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  protected void onResume()
  {
    super.onResume();
    // Forwarded only when a Permissioner exists; otherwise only the default handling runs.
    if (mPermissioner != null) {
      mPermissioner.onResume();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (mPermissioner != null) {
      mPermissioner.onActivityResult(requestCode, resultCode, data);
    }
  }

    /**
     * Called by the Permissioner; while one exists this is the only way auth starts, since ticks
     * skip it.
     */
    @Override
    public void onSuccess() {
        auth();
    }

    @Override
    public void onFail() {
        // Stops the timer before finishing so no more ticks are scheduled, then reports failure to
        // whatever listener AuthCallbacks holds at that moment; ChannelAuthCallback restores the
        // game's listener before calling this.
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
        finish();
        if (AuthCallbacks.getInstance().getAuthCallBack() != null) {
            AuthCallbacks.getInstance().getAuthCallBack().onAuthFailed();
        }
    }

  /**
   * One tick of the tip animation, run on the UI thread: highlights the next of the four tip
   * images of the layout with id viewId. Once the animation has run for animRefreshSum ticks it
   * starts the channel auth, unless that has already run or a permission request will start it
   * (the activity's onSuccess).
   */
  static class TipAnimStep implements Runnable {
    final UnifyInitAuthActivity activity;
    final int viewId;

    TipAnimStep(UnifyInitAuthActivity activity, int viewId) {
      this.activity = activity;
      this.viewId = viewId;
    }

    @Override
    public void run() {
      if (activity.isFinishing()) {
        // the screen closed without going through onFail or the auth result
        activity.timer.cancel();
        return;
      }
      // The id passed to starTipAnim is compared with the top layout's id; any other id gets the
      // bottom set.
      ImageView[] tips = viewId == activity.layoutTip.getId()
          ? new ImageView[] {activity.imgTip1, activity.imgTip2, activity.imgTip3, activity.imgTip4}
          : new ImageView[] {activity.imgBottomTip1, activity.imgBottomTip2, activity.imgBottomTip3, activity.imgBottomTip4};
      // Wraps 0, 1, 2, 3, 0; the selected image gets full alpha and the other three 0.3.
      activity.animPosition = (activity.animPosition + 1) % tips.length;
      for (int i = 0; i < tips.length; i++) {
        tips[i].setAlpha(i == activity.animPosition ? 1f : 0.3f);
      }
      activity.animSize++;
      // From the fifth tick on this test passes until auth sets isRunChannelAuth, so auth runs
      // once; later ticks only animate until the timer is cancelled.
      if (activity.animSize >= animRefreshSum && !activity.isRunChannelAuth && activity.mPermissioner == null) {
        activity.auth();
      }
    }
  }

  /** Timer task of the tip animation: hands each tick to the UI thread. */
  static class TipAnimTimerTask extends TimerTask {
    final UnifyInitAuthActivity activity;
    final TipAnimStep animTask;

    TipAnimTimerTask(UnifyInitAuthActivity activity, TipAnimStep animTask) {
      this.activity = activity;
      this.animTask = animTask;
    }

    @Override
    public void run() {
      // Timer runs tasks on a background thread, and views may only be changed on the UI thread,
      // so each step is posted there.
      activity.runOnUiThread(animTask);
    }
  }

  /**
   * Result of the channel auth started by the activity: closes the screen and passes the result on
   * to the game's auth listener. AuthFacade.authenticate registers this object as the auth callback,
   * so the game's listener is taken before that, at construction, and put back when the result comes.
   */
  static class ChannelAuthCallback implements UnifyAuthCallBack {
    final UnifyInitAuthActivity activity;
    private final UnifyAuthCallBack listener;

    ChannelAuthCallback(UnifyInitAuthActivity activity) {
      this.activity = activity;
      // If no listener is registered this stays null, and results then only close the activity.
      this.listener = AuthCallbacks.getInstance().getAuthCallBack();
    }

    @Override
    public void onAuthSuccess() {
      AuthCallbacks.getInstance().setAuthCallBack(listener);
      // Stopping the timer first keeps ticks from running after the screen closes.
      if (activity.timer != null) {
        activity.timer.cancel();
        activity.timer.purge();
      }
      activity.finish();
      if (listener != null) {
        listener.onAuthSuccess();
      }
    }

    /** The activity's onFail stops the timer, finishes and reports onAuthFailed to the listener. */
    @Override
    public void onAuthFailed() {
      AuthCallbacks.getInstance().setAuthCallBack(listener);
      activity.onFail();
    }
  }
}
