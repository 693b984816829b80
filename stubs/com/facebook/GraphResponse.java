// Stand-in for the Facebook SDK's GraphResponse: the stand-in Graph request's answer, see README.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final String rawResponse;

    GraphResponse(JSONObject jsonObject, String rawResponse) {
        this.jsonObject = jsonObject;
        this.rawResponse = rawResponse;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
