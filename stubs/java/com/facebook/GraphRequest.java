// Stand-in for the Facebook SDK (com.facebook.GraphRequest); only the members the app calls.
// No Graph server is reached: a "/me" request is answered from the current access token, with the
// fields asked for ("id", "token_for_business") filled from that token's user.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject object = null;
        if (accessToken != null && graphPath != null && graphPath.startsWith("/me")) {
            object = new JSONObject();
            try {
                String fields = "";
                int q = graphPath.indexOf("fields=");
                if (q >= 0) {
                    fields = graphPath.substring(q + "fields=".length());
                }
                for (String field : fields.split(",")) {
                    if ("id".equals(field)) {
                        object.put("id", accessToken.getUserId());
                    } else if ("token_for_business".equals(field)) {
                        object.put("token_for_business", Integer.toHexString((accessToken.getUserId() + accessToken.getToken()).hashCode()));
                    }
                }
            } catch (JSONException e) {
                object = null;
            }
        }
        if (callback != null) {
            callback.onCompleted(new GraphResponse(object));
        }
    }
}
