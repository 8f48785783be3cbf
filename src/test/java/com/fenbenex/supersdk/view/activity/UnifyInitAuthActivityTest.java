/*
 * Tests the init-auth screen against a local back end whose key handler refuses the client's flag,
 * so every auth attempt ends in failure. Each test opens the screen with a callback that records
 * "success" or "failed" in order. The tests then check that auth waits for the permission answer
 * and that it fails when the back end is stopped. A denied permission must fail and close the
 * screen on the spot. Back-end requests are counted from a baseline taken before the screen opens.
 */
package com.fenbenex.supersdk.view.activity;

import static com.elsalor.yaoling.example.GameExampleRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import backend.unify.UnifyBackend;

import com.elsalor.yaoling.example.ExampleGameApplication;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.manager.AuthCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The auth screen: guide layout, the configured permissions, the tip animation, then auth; failure reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class UnifyInitAuthActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Outcomes in the order the callback reported them; the tests expect exactly one entry.
     */
    private final List<String> heard = new ArrayList<>();
    private UnifyBackend backend;
    private int keyRequests;
    private UnifyInitAuthActivity screen;
    private ShadowActivity.PermissionsRequest asked;

    @Before
    public void open() throws Exception {
        backend = UnifyBackend.start("not-the-client-pkey"); // the key handler refuses the client's flag: auth fails
        // Baseline of key-handler requests already on the back end, so later checks count only
        // what this screen sends.
        keyRequests = backend.received("api/v1/handler").size();
        // The callback is registered before the activity is built, so an outcome reported during
        // setup is still recorded.
        AuthCallbacks.getInstance().setAuthCallBack(new UnifyAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                heard.add("success");
            }

            @Override
            public void onAuthFailed() {
                heard.add("failed");
            }
        });
        screen = Robolectric.buildActivity(UnifyInitAuthActivity.class).setup().get();
        // The permission request the screen made while it was set up; grant and deny answer with
        // its request code.
        asked = shadowOf(screen).getLastRequestedPermission();
    }

    @Test
    public void showsGuideAsksPermissionThenAuthFailureClosesAndTellsListener() throws Exception {
        assertNotNull(view("unifysdk_auth_rootlayout").getBackground());
        assertNotNull(((ImageView) view("unifysdk_auth_logo")).getDrawable());
        assertEquals(View.VISIBLE, view("unifysdk_auth_tiplayout").getVisibility());
        assertEquals(View.GONE, view("unifysdk_auth_tiplayout_bottom").getVisibility());
        // Only READ_PHONE_STATE is requested, in exactly this one-element array.
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // the tips light one after another; eight ticks pass the animation's auth point (five), but
        // the open permission request holds auth back, and the back key does not close the screen
        until(() -> lit(1));
        until(() -> lit(3));
        until(() -> lit(1));
        // Both halves of the back key are sent, so a screen acting on either key-down or key-up
        // would be caught by the finishing check.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        // The count still equals the baseline, so no key request has left before the permission
        // answer.
        assertEquals(keyRequests, backend.received("api/v1/handler").size());

        grant();
        // Granting releases auth; the wait ends at the first reported outcome.
        until(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("failed"), heard);
        assertTrue(screen.isFinishing());
        // Exactly one key-handler request was sent after the grant.
        assertEquals(keyRequests + 1, backend.received("api/v1/handler").size());
    }

    @Test
    public void unreachableBackEndFailsAuth() throws Exception {
        // With the back end stopped the key request cannot be answered, and this must still end in
        // "failed".
        backend.stop();
        try {
            grant();
            until(() -> !heard.isEmpty());
        } finally {
            // A back end is started again even if the wait throws; the new one is not stored in
            // the backend field.
            UnifyBackend.start("not-the-client-pkey");
        }
        assertEquals(Collections.singletonList("failed"), heard);
    }

    /**
     * Grants the permission in the shadowed application and also delivers the result callback, so
     * the permission state and the activity's answer agree.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        screen.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void deniedPermissionClosesAndFailsAtOnce() {
        // No wait follows: a denial must report failure and finish the screen within this call.
        screen.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Collections.singletonList("failed"), heard);
        assertTrue(screen.isFinishing());
    }

    private View view(String name) {
        // Resolves a view id from its resource name at run time; getIdentifier gives 0 for an
        // unknown name.
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private boolean lit(int tip) {
        // A tip counts as lit only at an alpha of exactly 1f, so a tip still fading in is not lit.
        return view("unifysdk_auth_tip" + tip).getAlpha() == 1f;
    }
}
