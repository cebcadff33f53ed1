/*
 * A Volley request that turns a response body into a JSONObject and hands it to a single listener,
 * sending the caller's own header map with it. Volley calls parseNetworkResponse to build the
 * result, then deliverResponse with that value, which notifyListener forwards to the listener.
 */
package com.cyleza.coinwin.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request {

    /**
     * Receives each successfully parsed object; set once by the constructor.
     */
    private Response.Listener<JSONObject> listener;


    @Override
    protected void deliverResponse(Object result) {
        // The cast holds because parseNetworkResponse returns success only with a JSONObject.
        notifyListener((JSONObject) result);
    }

    private Map<String, String> headers;

    public JsonObjectRequest(int method, String url, Map<String, String> headers,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers=headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;

    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header, or with
            // Volley's default charset when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name, or a body that is not a JSON object, becomes a
            // ParseError routed to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void notifyListener(JSONObject response) {
        listener.onResponse(response);
    }


}
