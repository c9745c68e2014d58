package net.sytador.common.utils.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Posts a JSON body and parses the whole reply into T: the envelope fields land in a
 * JsonBaseObject subclass, the payload keys beside them in its own fields. A list type T reads a
 * bare JSON array reply. A reply that does not parse goes to the error listener.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    private static final Gson sGson = new Gson();

    private final Class<T> mClass;

    public GsonRequest(Class<T> clazz, String url, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        mClass = clazz;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(sGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
