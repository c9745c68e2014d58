package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject for request bodies, with a put that needs no try/catch.
 */
public class CommJsonObject extends JSONObject {

    /**
     * Same as put; a null value leaves the name out.
     */
    public void insert(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
