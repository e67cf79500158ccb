package com.brasatec.android.sdk.net;

import org.json.JSONObject;

/**
 * Receives the outcome of a {@link JsonPostRequest}.
 */
public interface RequestListener {

    void onRequestSucceeded(int statusCode, JSONObject response);

    /**
     * statusCode is -1 when failure came before any response code.
     */
    void onRequestFailed(int statusCode, String errorMsg);
}
