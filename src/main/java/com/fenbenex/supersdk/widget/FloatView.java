/*
 * Abstract draggable overlay view positioned through WindowManager. Subclasses supply the content
 * view and a touch-state hook. Touch handling records the down point, tracks the finger's raw
 * screen position while it moves, and moves the window so the grabbed point stays under the
 * finger. On release, a movement under 50 pixels on both axes counts as a click, and anything
 * larger counts as the end of a drag. When the SDK is not in full-screen mode, raw Y values are
 * shifted up by the status bar height.
 */
package com.fenbenex.supersdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenbenex.supersdk.api.UnifySuperSDK;

/**
 * 抽象的悬浮视图
 */
public abstract class FloatView
  extends RelativeLayout
{
  /**
   * Called by onTouchEvent on a tap. When it is null, taps do nothing.
   */
  protected OnClickListener         clickListener;
  protected WindowManager windowManager;
  protected Context          context;
  protected Context          appContext;
  /**
   * downX and downY are the touch point inside the view at press. The raw fields are screen
   * positions: rawDown holds the press point, and rawX and rawY hold the latest point.
   */
  protected float            downX;
  protected float            downY;
  protected float            rawDownX;
  protected float            rawDownY;
  protected float            rawX;
  protected float            rawY;
  protected WindowManager.LayoutParams layoutParams;
  /**
   * A static cache shared by all instances. 0 means the height has not been read yet, so the
   * lookup is retried until it succeeds.
   */
  protected static int       statusBarHeight = 0;

  public FloatView(Context context) {
    super(context);
    this.context = context;
    this.appContext = context.getApplicationContext();
    this.windowManager = ((WindowManager) this.appContext.getSystemService(Context.WINDOW_SERVICE));

    // createContentView runs inside this constructor, before the subclass's own field initializers
    // have run.
    addView(createContentView());
  }

  public abstract View createContentView();

  public void onDragEnd() {}

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning true for every event keeps the move and up events of a gesture coming to this
    // view.
    switch (event.getAction()) {
      default:
        break;
      case MotionEvent.ACTION_DOWN:
        // State codes passed to onTouchState: 0 for press, 1 for release, 2 for move.
        onTouchState(0);

        this.downX = event.getX();
        this.downY = event.getY();
        this.rawDownX = event.getRawX();
        if (UnifySuperSDK.getFullScreen()) {
          this.rawDownY = event.getRawY();
        } else {
          this.rawDownY = (event.getRawY() - getStatusBarHeight());
        }
        this.rawX = event.getRawX();
        if (UnifySuperSDK.getFullScreen()) {
          this.rawY = event.getRawY();
        } else {
          this.rawY = (event.getRawY() - getStatusBarHeight());
        }
        onDown();
        break;
      case MotionEvent.ACTION_UP:
        onTouchState(1);
        // rawX and rawY change only on move. A press at (100,200) released after moving to
        // (130,240) differs by 30 and 40, so it is a click. A release at (160,200) differs by 60
        // in x, so onDragEnd runs.
        if ((Math.abs(this.rawDownX - this.rawX) < 50.0F) && (Math.abs(this.rawDownY - this.rawY) < 50.0F)) {
          if (this.clickListener != null) {
            this.clickListener.onClick(this);
          }
        } else {
          onDragEnd();
        }
        onUp();
        break;
      case MotionEvent.ACTION_MOVE:
        onTouchState(2);
        this.rawX = event.getRawX();
        if (UnifySuperSDK.getFullScreen()) {
          this.rawY = event.getRawY();
        } else {
          this.rawY = (event.getRawY() - getStatusBarHeight());
        }
        updatePosition();
      }

    return true;
  }

  public abstract void onTouchState(int state);

  protected void onDown() {}

  public void onUp() {}

  protected void updatePosition() {
    // x and y count from the top-left corner.
    // Subtracting the touch offset keeps the grabbed point under the finger: rawX 500 with downX
    // 20 gives x 480. layoutParams must be set before the first move.
    this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    this.layoutParams.x = (int) (this.rawX - this.downX);
    this.layoutParams.y = (int) (this.rawY - this.downY);
    if (getParent() != null) {
      this.windowManager.updateViewLayout(this, this.layoutParams);
    }
  }

  /**
   * Only x changes; y keeps its value. The window is updated only while this view is attached.
   */
  protected void setPositionX(int x) {
    this.layoutParams.x = x;
    if (getParent() != null) {
      this.windowManager.updateViewLayout(this, this.layoutParams);
    }
  }

  public void setLayoutParams(WindowManager.LayoutParams params) {
    this.layoutParams = params;
  }

  private int getStatusBarHeight()
  {
    // Reads the platform's internal status_bar_height resource through reflection. On failure the
    // value stays 0, so Y is not shifted.
    if (statusBarHeight == 0) {
      try {
        Class dimenClass = Class.forName("com.android.internal.R$dimen");
        Object dimen = dimenClass.newInstance();
        int resId = (Integer) dimenClass.getField("status_bar_height").get(dimen);
        statusBarHeight = getResources().getDimensionPixelSize(resId);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return statusBarHeight;
  }
}
