/*
 * Sends decision-point requests to an Engage endpoint and relays each outcome to a single
 * registered listener. Each request copies the stored configuration JSON, adds the decision
 * point's name, its flavour and any parameters, then posts it through JsonPostRequest with this
 * object as the callback. Successes, failures and JSON errors reach the listener only if one is
 * set; otherwise they are silently dropped.
 */
package com.brasatec.android.sdk.net;

import android.content.Context;
import android.util.Log;

import com.brasatec.android.sdk.core.DecisionPoint;

import org.json.JSONException;
import org.json.JSONObject;

public class EngageService implements RequestListener {

    private final Context context;

    private final String engageUrl;
    private final String environmentKey;
    private final String hashSecret;
    private final JSONObject configuration;

    private EngageListener listener;

    public EngageService(
            Context context,
            String engageUrl,
            String environmentKey,
            String hashSecret,
            JSONObject configuration) {

        Log.d("brasaTec", "Building EngageService with: " + configuration.toString());

        this.context = context;

        this.engageUrl = engageUrl;
        this.environmentKey = environmentKey;
        this.hashSecret = hashSecret;
        this.configuration = configuration;
    }

    public void setListener(EngageListener listener) {
        this.listener = listener;
    }

    public void request(DecisionPoint decisionPoint, JSONObject parameters) {
        try {
            Log.d("brasaTec", "Making Engage request: " + decisionPoint + " " + parameters);

            // Round-tripping through toString builds a fresh copy, so per-request keys never
            // accumulate in the shared configuration object.
            final JSONObject body = new JSONObject(configuration.toString());

            body.put("decisionPoint", decisionPoint.getName());
            body.put("flavour", decisionPoint.getFlavour());
            // Null parameters leave the key out entirely instead of sending a JSON null.
            if (parameters != null) {
                body.put("parameters", parameters);
            }

            JsonPostRequest request = new JsonPostRequest(
                    context,
                    engageUrl,
                    environmentKey,
                    body,
                    hashSecret);

            request.setListener(this);
            request.send();
        } catch (JSONException ex) {
            // Reading the field once keeps the null check and the call on the same reference, even
            // if setListener replaces it in between.
            EngageListener listener = this.listener;
            if (listener != null) {
                // The exception detail is not forwarded; listeners only ever see this fixed
                // message for body-building errors.
                listener.onEngageRequestFailed("Invalid JSON");
            }

        }
    }

    public void request(String decisionPoint, JSONObject parameters) {
        // Wraps the bare name in a new DecisionPoint and then follows the same request flow.
        request(new DecisionPoint(decisionPoint), parameters);
    }

    @Override
    public void onRequestSucceeded(int statusCode, JSONObject response) {
        // The status code is only logged; the listener receives just the response body.
        Log.v("brasaTec", "Engage returned " + statusCode + ": " + response);
        EngageListener listener = this.listener;
        if (listener != null) {
            listener.onEngageRequestSucceeded(response);
        }
    }

    @Override
    public void onRequestFailed(int statusCode, String errorMsg) {
        Log.v("brasaTec", "Engage returned " + statusCode + ": " + errorMsg);
        EngageListener listener = this.listener;
        if (listener != null) {
            listener.onEngageRequestFailed(errorMsg);
        }
    }
}
