/*
 * Checks EngageService against a loopback EngageServer that has a single campaign, bonus, which
 * gives 10 coins. The request helper builds a fresh service on the shared configuration, sends one
 * request, and takes the first callback result off a blocking queue: a JSONObject on success or
 * the error string on failure. One test checks the campaign parameters, the empty parameters for
 * an unknown decision point, and that the configuration is left unchanged. The other checks that a
 * wrong secret yields the server's message.
 */
package com.brasatec.android.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import engage.EngageServer;

@RunWith(RobolectricTestRunner.class)
public class EngageServiceTest implements EngageListener {

    /**
     * Callback results arrive on the request thread. poll waits up to 10 seconds and gives null if
     * nothing came, which makes the tests fail with a NullPointerException.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final JSONObject configuration = new JSONObject().put("userID", "user-1").put("sessionID", "session-1");
    private final EngageServer server = new EngageServer("env-key", "secret", new JSONObject("{\"bonus\": {\"coins\": 10}}"));

    /**
     * Declaring throws here is what allows the field initializer to call the EngageServer
     * constructor, which throws IOException.
     */
    public EngageServiceTest() throws Exception {
    }

    @After
    public void stopServer() {
        // JUnit creates a new instance, and so a new server, for each test, so each server is
        // stopped here to release its port.
        server.stop();
    }

    @Override
    public void onEngageRequestSucceeded(JSONObject response) {
        results.add(response);
    }

    @Override
    public void onEngageRequestFailed(String errorMsg) {
        results.add(errorMsg);
    }

    private Object request(String hashSecret, String decisionPoint, JSONObject parameters) throws Exception {
        EngageService service = new EngageService(
                RuntimeEnvironment.getApplication(), server.getUrl(), "env-key", hashSecret, configuration);
        service.setListener(this);
        service.request(decisionPoint, parameters);
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void requestAnswersWithTheCampaignParametersAndLeavesTheConfigurationUnchanged() throws Exception {
        JSONObject bonus = (JSONObject) request("secret", "bonus", new JSONObject());
        assertEquals(10, bonus.getJSONObject("parameters").getInt("coins"));
        JSONObject none = (JSONObject) request("secret", "none", null);
        assertEquals(0, none.getJSONObject("parameters").length());
        // The same configuration object is passed to every service. This check makes sure none of
        // the per-request keys were written into it.
        assertFalse(configuration.has("decisionPoint") || configuration.has("flavour") || configuration.has("parameters"));
    }

    @Test
    public void wrongHashSecretFailsWithTheServersMessage() throws Exception {
        // With the secret "wrong", the MD5 in the URL differs from the server's own, so the server
        // answers 403 with the message Invalid hash, and that body text is expected to reach
        // onEngageRequestFailed.
        assertTrue(((String) request("wrong", "bonus", null)).contains("Invalid hash"));
    }
}
