package net.sytador.common.utils.network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Posts a JSON body; the listener gets the whole reply envelope.
 */
public class CommJsonObjectRequest extends JsonObjectRequest {

    public CommJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
    }
}
