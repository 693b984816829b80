// Stand-in for the Facebook SDK's GraphRequest: no Graph server here, it answers locally, see README.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Bundle params;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle params, HttpMethod httpMethod,
                        Callback callback) {
        // The given token and method are ignored; answers use the current token, unlike the SDK.
        this.graphPath = graphPath;
        this.params = params;
        this.callback = callback;
    }

    /** Answers later on the main looper, as the server would. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer()));
    }

    /** Only the current, unexpired user's own id can be read, and only its id and name. */
    private GraphResponse answer() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (token == null || token.isExpired() || profile == null || graphPath == null
                || !graphPath.equals(profile.getId())) {
            return new GraphResponse(null, "{\"error\":{\"message\":\"no signed-in user for this path\"}}");
        }
        JSONObject json = new JSONObject();
        try {
            for (String field : params.getString("fields", "id,name").split(",")) {
                if (field.trim().equals("id")) {
                    json.put("id", profile.getId());
                } else if (field.trim().equals("name")) {
                    json.put("name", profile.getName());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(json, json.toString());
    }
}
