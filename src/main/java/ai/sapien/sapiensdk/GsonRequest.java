/*
 * A Volley request that always POSTs. getBody turns the body object into UTF-8 JSON bytes with one
 * Gson instance shared by every request. parseNetworkResponse decodes the reply bytes and maps
 * them onto clazz, and Volley then hands the result to deliverResponse and the listener.
 */
package ai.sapien.sapiensdk;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Posts {@code body} as JSON and parses the reply into {@code clazz} with Gson.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();
    private final Object body;
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public GsonRequest(String url, Object body, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null headers map sends no extra headers instead of failing.
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    public String getBodyContentType() {
        // Matches the UTF-8 bytes that getBody produces.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the reply's Content-Type header, and UTF-8 is used when none
            // is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T parsed = GSON.fromJson(json, clazz);
            // Gson yields null for an empty reply, so this turns that case into a ParseError
            // instead of delivering null to the listener.
            if (parsed == null) {
                return Response.error(new ParseError(new JsonSyntaxException("empty reply")));
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
