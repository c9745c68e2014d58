package net.sytador.qlibrary.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The upload server's reply, a JSON object such as
 * {"result":"OK","path":"/upload/a.jpg","conv_file_size":"1024",...}, as a key to text map.
 * A key the reply lacks (or a reply that is not JSON) reads as "".
 */
public class FileUploadResultMap extends HashMap<String, String> {

    public FileUploadResultMap(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(key, json.isNull(key) ? "" : json.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String get(Object key) {
        String value = super.get(key);
        return value == null ? "" : value;
    }
}
