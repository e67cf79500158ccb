// Stand-in for the Unity engine's player class, which can't be had here: it holds only the
// activity Unity hosts, which PTAndroid reads. The host (or a test) sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
