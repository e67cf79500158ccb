/*
 * Checks three PTAndroid entry points against a Robolectric activity, which is installed as
 * UnityPlayer.currentActivity before each test. Permission states read 1 when granted and 0 when
 * not granted but still askable. A request is checked through the shadow's last requested
 * permission, and onResume is checked through the decor view's system UI flags.
 */
package com.ixbevan.ptandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.ixbevan.freeblade.Manifest.permission;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PTAndroidTest {

    private Activity activity;

    @Before
    public void hostActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void getPermissionStateTellsGrantedDeniedAndNeverAskAgain() {
        // Only RECEIVE_ADM_MESSAGE is granted; CAMERA stays denied but is flagged to show a
        // rationale.
        shadowOf(activity.getApplication()).grantPermissions(permission.RECEIVE_ADM_MESSAGE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        assertEquals(1, PTAndroid.GetPermissionState(permission.RECEIVE_ADM_MESSAGE));
        assertEquals(0, PTAndroid.GetPermissionState(Manifest.permission.CAMERA));
        assertEquals(0, PTAndroid.GetPermissionState(Manifest.permission.RECORD_AUDIO));
        PTAndroid.RequestPermission(1, new String[] {Manifest.permission.RECORD_AUDIO});
        // Before the request, RECORD_AUDIO read 0 just like CAMERA. After being requested, with
        // still no grant and no rationale, it reads -1, the never-ask-again case named in the
        // test.
        assertEquals(-1, PTAndroid.GetPermissionState(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void requestPermissionAsksTheActivityUnderTheId() {
        String[] names = {Manifest.permission.CAMERA, permission.RECEIVE_ADM_MESSAGE};
        PTAndroid.RequestPermission(7, names);

        // Robolectric records the request instead of showing a dialog, so the code and the names
        // can be read back exactly as they were passed.
        var request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(names, request.requestedPermissions);
    }

    @Test
    public void onResumeGoesImmersive() {
        PTAndroid.onResume();

        // The expected value is the exact OR of six flags, so any flag that onResume sets extra,
        // or leaves out, makes the test fail.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
