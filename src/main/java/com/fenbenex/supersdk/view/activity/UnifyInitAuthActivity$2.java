package com.fenbenex.supersdk.view.activity;

import java.util.TimerTask;

/** Timer task of the tip animation: hands each tick to the UI thread. */
class UnifyInitAuthActivity$2 extends TimerTask {
    final UnifyInitAuthActivity activity;
    final UnifyInitAuthActivity$1 animTask;

    UnifyInitAuthActivity$2(UnifyInitAuthActivity activity, UnifyInitAuthActivity$1 animTask) {
        this.activity = activity;
        this.animTask = animTask;
    }

    @Override
    public void run() {
        activity.runOnUiThread(animTask);
    }
}
