// Stand-in (not rebuilt, no network): Facebook login: GraphResponse.
package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's com.facebook.GraphResponse (Facebook login is not rebuilt
 * here): the object a Graph request answered with, or the error.
 */
public class GraphResponse {

    private final JSONObject jsonObject;
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? error.getMessage() : String.valueOf(jsonObject)) + "}";
    }
}
