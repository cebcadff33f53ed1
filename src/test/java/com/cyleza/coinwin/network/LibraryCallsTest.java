/*
 * Checks two HTTP client paths against a local HttpServer that echoes each request back as JSON
 * (method, body and X-Token header), or answers plain text on /text. HttpRequest posts form fields
 * and returns the reply at once. JsonObjectRequest goes through a Volley queue whose callbacks
 * land on the paused main looper, so send drives TestSupport.await until one of its listeners
 * stores a result. Each test gets its own server, started before it and stopped after it.
 */
package com.cyleza.coinwin.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cyleza.coinwin.Activity.HttpRequest;
import com.cyleza.coinwin.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;

// HttpRequest and JsonObjectRequest against a loopback server that answers with what it received
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when base is built. The host
        // name is resolved to an address here, so base must use the same name to reach this
        // server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null for a missing header, which the concatenation writes as the text
            // "null". The POST test, for example, gets
            // {"method":"POST","body":"username=3&password=secret","token":"null"}.
            String reply = exchange.getRequestURI().getPath().equals("/text") ? "plain text"
                    : "{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\""
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")
                    + "\",\"token\":\"" + exchange.getRequestHeaders().getFirst("X-Token") + "\"}";
            // The length is counted in chars but the body is sent as UTF-8 bytes; the two agree
            // while every reply stays ASCII.
            exchange.sendResponseHeaders(200, reply.length());
            exchange.getResponseBody().write(reply.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        base = "http://backend.example:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges, so the next test can start a
        // fresh server.
        server.stop(0);
    }

    @Test
    public void httpRequestPostsFormFieldsAndReadsTheReply() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "3");
        params.put("password", "secret");
        JSONObject reply = new JSONObject(new HttpRequest(base + "/app/check.php")
                .setMethod(HttpRequest.HttpMethod.POST).withParams(params).readResponse());
        assertEquals("POST", reply.getString("method"));
        String body = reply.getString("body");
        // HashMap keeps no order, so both orders of the two fields are accepted; the body is the
        // message when the check fails.
        assertTrue(body, body.equals("username=3&password=secret") || body.equals("password=secret&username=3"));
    }

    // a GET through a Volley queue: what the listener gets, or the error
    private Object send(String path) throws Exception {
        // A one-element array lets the anonymous listeners, which can only capture effectively
        // final locals, hand back a response or an error.
        final Object[] result = new Object[1];
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        queue.add(new JsonObjectRequest(Request.Method.GET, base + path, Collections.singletonMap("X-Token", "t1"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        result[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result[0] = error;
                    }
                }));
        // Volley posts its callbacks to the main looper, so await keeps idling it until either
        // listener has filled the slot.
        TestSupport.await(() -> result[0] != null);
        // Stopping the queue ends its dispatcher threads so they don't outlive the test.
        queue.stop();
        return result[0];
    }

    @Test
    public void jsonObjectRequestSendsItsHeadersAndHandsOnTheJson() throws Exception {
        JSONObject reply = (JSONObject) send("/json");
        assertEquals("GET", reply.getString("method"));
        assertEquals("t1", reply.getString("token"));
        // "plain text" is not JSON, so parsing fails and the error listener receives a ParseError
        // instead of a response.
        assertTrue(send("/text") instanceof ParseError);
    }
}
