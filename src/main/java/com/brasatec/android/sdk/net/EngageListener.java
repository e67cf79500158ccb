package com.brasatec.android.sdk.net;

import org.json.JSONObject;

/**
 * Receives the outcome of an {@link EngageService} request.
 */
public interface EngageListener {

    void onEngageRequestSucceeded(JSONObject response);

    /**
     * errorMsg can be the server's error text, such as a hash mismatch.
     */
    void onEngageRequestFailed(String errorMsg);
}
