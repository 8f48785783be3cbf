/*
 * Checks that the entry activity can be launched from another app and closes itself after it
 * handles a reply. The test reads its manifest entry, builds it by class name the way the
 * framework does, then runs its lifecycle with a reply intent.
 */
package com.elsalor.yaoling.wxapi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppComponentFactory;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.elsalor.yaoling.example.ExampleGameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class WXEntryActivityTest {

    @Test
    public void weChatCanStartTheEntryWhichClosesOnItsAnswer() throws Exception {
        // The component is resolved against the Robolectric application, so getActivityInfo reads
        // the entry declared for that package.
        ComponentName entry = new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0);
        assertTrue(info.exported); // another app (WeChat) starts it
        // The reply carries error code 0 under _wxapi_baseresp_errcode; the same intent feeds both
        // the factory and the lifecycle below.
        Intent answer = new Intent().setComponent(entry).putExtra("_wxapi_baseresp_errcode", 0);
        // as the system makes activities: by class name, through the public no-arg constructor
        Activity made = new AppComponentFactory().instantiateActivity(getClass().getClassLoader(), entry.getClassName(), answer);
        assertTrue(made instanceof WXEntryActivity);
        // setup() runs create, start and resume with the reply; isFinishing shows the activity
        // called finish during those steps instead of staying open.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }
}
