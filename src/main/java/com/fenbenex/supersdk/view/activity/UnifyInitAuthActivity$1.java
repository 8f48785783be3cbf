package com.fenbenex.supersdk.view.activity;

import android.widget.ImageView;

/**
 * One tick of the tip animation, run on the UI thread: highlights the next of the four tip
 * images of the layout with id viewId. Once the animation has run for ANIM_REFRESH_SUM ticks it
 * starts the channel auth, unless that has already run or a permission request will start it
 * (the activity's onSuccess).
 */
class UnifyInitAuthActivity$1 implements Runnable {
    /** Same value as the activity's private animRefreshSum. */
    private static final int ANIM_REFRESH_SUM = 5;

    final UnifyInitAuthActivity activity;
    final int viewId;

    UnifyInitAuthActivity$1(UnifyInitAuthActivity activity, int viewId) {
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
        ImageView[] tips = viewId == activity.layoutTip.getId()
                ? new ImageView[] {activity.imgTip1, activity.imgTip2, activity.imgTip3, activity.imgTip4}
                : new ImageView[] {activity.imgBottomTip1, activity.imgBottomTip2, activity.imgBottomTip3, activity.imgBottomTip4};
        activity.animPosition = (activity.animPosition + 1) % tips.length;
        for (int i = 0; i < tips.length; i++) {
            tips[i].setAlpha(i == activity.animPosition ? 1f : 0.3f);
        }
        activity.animSize++;
        if (activity.animSize >= ANIM_REFRESH_SUM && !activity.isRunChannelAuth && activity.mPermissioner == null) {
            activity.auth();
        }
    }
}
