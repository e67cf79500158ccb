/*
 * Runs the library once under Robolectric and prints what happens instead of asserting. It
 * installs a Robolectric activity as UnityPlayer.currentActivity, prints two PTAndroid permission
 * states, requests two permissions under code 42, and prints the decor view's system UI flags
 * after PTAndroid.onResume. It then starts a loopback EngageServer with one campaign and sends two
 * Engage requests: one to that campaign and one to a decision point that has no campaign. Finally
 * it waits for both callbacks.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.brasatec.android.sdk.net.EngageListener;
import com.brasatec.android.sdk.net.EngageService;
import com.ixbevan.freeblade.Manifest.permission;
import com.ixbevan.ptandroid.PTAndroid;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import engage.EngageServer;

@RunWith(RobolectricTestRunner.class)
public class Example implements EngageListener {

    /**
     * Counted down once per Engage callback, whether success or failure; it starts at 2 to match
     * the two requests sent in run.
     */
    private final CountDownLatch answers = new CountDownLatch(2);

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any PTAndroid call, as PTAndroidTest also does, so that the
        // shadowOf(activity) reads below see the effects of those calls.
        UnityPlayer.currentActivity = activity;
        System.out.println("Permission states (RECEIVE_ADM_MESSAGE, CAMERA): "
                + PTAndroid.GetPermissionState(permission.RECEIVE_ADM_MESSAGE) + ", "
                + PTAndroid.GetPermissionState(Manifest.permission.CAMERA));
        PTAndroid.RequestPermission(42, new String[] {Manifest.permission.CAMERA, permission.RECEIVE_ADM_MESSAGE});
        System.out.println("Request 42 received: "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        PTAndroid.onResume();
        System.out.println("System UI flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));

        EngageServer server = new EngageServer("env-key", "secret", new JSONObject("{\"welcomeOffer\": {\"coins\": 100}}"));
        // The server and the service share the environment key and the secret "secret", so the MD5
        // in each request URL matches and both requests get a 200 answer. noCampaign gets empty
        // parameters.
        EngageService service = new EngageService(activity, server.getUrl(), "env-key", "secret",
                new JSONObject("{\"userID\": \"user-1\", \"sessionID\": \"session-1\"}"));
        service.setListener(this);
        service.request("welcomeOffer", new JSONObject("{\"level\": 3}"));
        service.request("noCampaign", null);
        // await returns after 10 seconds even if a callback never arrives, and its result is
        // ignored, so the server is stopped either way.
        answers.await(10, TimeUnit.SECONDS);
        server.stop();
    }

    @Override
    public void onEngageRequestSucceeded(JSONObject response) {
        System.out.println("Engage answered: " + response);
        answers.countDown();
    }

    @Override
    public void onEngageRequestFailed(String errorMsg) {
        System.out.println("Engage failed: " + errorMsg);
        answers.countDown();
    }
}
