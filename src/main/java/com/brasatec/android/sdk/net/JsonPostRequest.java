/*
 * Sends one JSON body to an Engage URL by HTTP POST on a new thread and hands the outcome to a
 * RequestListener. The constructor turns the body into text once. send starts the thread, and post
 * builds the URL, adds an MD5 hash when a secret is given, writes the body, and reads either the
 * normal or the error stream. A 2xx answer that parses as JSON goes to onRequestSucceeded. Any
 * other status, and any exception, goes to onRequestFailed. Both callbacks run on the background
 * thread, so setListener must be called before send.
 */
package com.brasatec.android.sdk.net;

import android.content.Context;

import org.json.JSONObject;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Scanner;

/**
 * POSTs one JSON body to Engage on a background thread and reports the outcome to its listener.
 */
public class JsonPostRequest {

    private final String engageUrl;
    private final String environmentKey;
    private final String body;
    private final String hashSecret;

    private RequestListener listener;

    public JsonPostRequest(
            Context context,
            String engageUrl,
            String environmentKey,
            JSONObject body,
            String hashSecret) {

        this.engageUrl = engageUrl;
        this.environmentKey = environmentKey;
        // The body is turned into text once here, so the text that is hashed is the same text that
        // is sent, and later changes to the JSONObject do not reach the request.
        this.body = body.toString();
        this.hashSecret = hashSecret;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post();
            }
        }).start();
    }

    private void post() {
        // The status stays -1 for onRequestFailed when the failure comes before any response code
        // is read, such as a malformed URL or a refused connection.
        int statusCode = -1;
        String answer;
        JSONObject response;
        try {
            String url = engageUrl + "/" + environmentKey;
            // With a secret, the URL carries the MD5 of the body text followed by that secret.
            if (hashSecret != null && !hashSecret.isEmpty()) {
                byte[] hash = MessageDigest.getInstance("MD5").digest((body + hashSecret).getBytes("UTF-8"));
                // %032x left-pads the positive BigInteger, so the hash always has 32 hex digits;
                // without it, a digest that starts with a zero byte would give a shorter string.
                url += "/hash/" + String.format("%032x", new BigInteger(1, hash));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));

            statusCode = connection.getResponseCode();
            // Integer division puts every status from 200 to 299 in the success case: 204 / 100 is
            // 2, while 403 / 100 is 4.
            boolean succeeded = statusCode / 100 == 2;
            Scanner in = new Scanner(succeeded ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
            // With the \A delimiter, next() returns the whole stream as one token; an empty stream
            // makes hasNext() false, so the answer is an empty string.
            answer = in.useDelimiter("\\A").hasNext() ? in.next() : "";
            in.close();
            // A non-2xx status leaves response null, which sends the error body text to
            // onRequestFailed below. A 2xx body that is not valid JSON throws here and is reported
            // with the exception message instead.
            response = succeeded ? new JSONObject(answer) : null;
        } catch (Exception ex) {
            listener.onRequestFailed(statusCode, ex.getMessage());
            return;
        }

        if (response != null) {
            listener.onRequestSucceeded(statusCode, response);
        } else {
            listener.onRequestFailed(statusCode, answer);
        }
    }
}
