package com.ixbevan.ptandroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

/**
 *  Allows checking & requesting permissions, which can be controlled with Unity.
 */

//-------------------------------------------------------------------------------------
//
//                             API Details
//
//  /////////// PermissionResult ///////////////
//  0 = permission not granted
//  1 = permission granted
//  -1 = user checked 'never ask again'
//
//-------------------------------------------------------------------------------------
public class PTAndroid {

    // Returns permission state.
    public static int GetPermissionState(String androidPermissionName)  {

        // Checks against whatever activity Unity currently hosts, so a Unity activity must be
        // running.
        Activity activity = UnityPlayer.currentActivity;

        int permissionCheck = ContextCompat.checkSelfPermission( activity, androidPermissionName);
        int permissionResult=0;

        // Check permission state, value will either be 0 = permission denied, 1 = permission granted and -1= permission denied with never ask again
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Once requested, denied with no rationale to show is -1 ('never ask again'); else it
            // stays 0.
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)
                    && activity.getSharedPreferences("PTAndroid", Activity.MODE_PRIVATE).getBoolean(androidPermissionName, false)) {
                permissionResult = -1;
            }
        } else {
            permissionResult = 1;
        }

        return permissionResult;
    }

    // Request permission(s)
    public static void RequestPermission(int requestId, String [] androidPermissionNames) {

        Activity activity = UnityPlayer.currentActivity;

        SharedPreferences.Editor requested = activity.getSharedPreferences("PTAndroid", Activity.MODE_PRIVATE).edit();
        for (String androidPermissionName : androidPermissionNames) {
            requested.putBoolean(androidPermissionName, true);
        }
        requested.apply();

        // Returns at once; the outcome reaches the activity's permission result callback under
        // this requestId.
        ActivityCompat.requestPermissions(activity, androidPermissionNames, requestId);
    }

    // Re-applies immersive full screen mode when the activity resumes.
    public static void onResume() {
        // Leaving and returning can bring the bars back, so the flags are applied again on each
        // resume.
        GoImmersive();
        Log.d("Immersive Mode Activity", "onResume Called!");
    }

    private static void GoImmersive() {

        // The immersive sticky flag needs API 19; older versions skip this and keep their current
        // system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Activity activity = UnityPlayer.currentActivity;
            View decorView = activity.getWindow().getDecorView();

            // With the sticky flag, bars swiped in hide again by themselves instead of clearing
            // these flags.
            decorView.setSystemUiVisibility(

                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                                          // Hide the nav bar and status bar
                                          |  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                          |  View.SYSTEM_UI_FLAG_FULLSCREEN

                                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
