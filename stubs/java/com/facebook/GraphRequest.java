// Stand-in for the Facebook SDK's GraphRequest "me": answers the fields asked for, from the signed-in token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only id, name and token_for_business get values, taken from the token rather
                // than the Graph API, and any other field asked for is left out.
                JSONObject me = null;
                try {
                    if (token != null) {
                        me = new JSONObject();
                        for (String field : parameters.getString("fields", "id,name").split(",")) {
                            field = field.trim();
                            if (field.equals("id")) me.put("id", token.getUserId());
                            if (field.equals("name")) me.put("name", token.name);
                            // A business-wide id for the player, derived from the app-scoped id.
                            if (field.equals("token_for_business")) me.put("token_for_business", "tfb" + Integer.toHexString(token.getUserId().hashCode()));
                        }
                    }
                } catch (Exception e) {
                    me = null;
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
