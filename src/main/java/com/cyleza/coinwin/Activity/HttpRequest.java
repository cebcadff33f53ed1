/*
 * Wraps one HttpURLConnection for a single request, so calls must come in order. The constructor
 * opens the connection and setMethod picks the verb. For POST or PUT, exactly one withBody or
 * withParams call follows, and readResponse comes last. The body stream exists only after
 * applyMethod, and the response is read from the same connection, so each instance serves one
 * request.
 */
package com.cyleza.coinwin.Activity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public enum HttpMethod {POST, PUT, DELETE, GET}

    private HttpURLConnection connection;
    private OutputStream requestBody;
    private URL url;

    /**
     * Both timeouts are 30000 ms: 30 s to connect and 30 s of waiting between reads.
     */
    public HttpRequest(URL url) throws IOException {
        this.url = url;
        connection = (HttpURLConnection) this.url.openConnection();
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
    }

    public HttpRequest(String url) throws IOException {
        this(new URL(url));
        Log.d("parameters", url);

    }

    private void applyMethod(HttpMethod method) throws IOException {
        // setting up the connection
        connection.setDoInput(true);
        connection.setRequestMethod(method.name());

        // body only for POST and PUT
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            connection.setDoOutput(true);
            // Only POST and PUT open the output stream, so for GET and DELETE requestBody stays
            // null and withBody must not be called.
            requestBody = connection.getOutputStream();
        }
    }

    public HttpRequest setMethod(HttpMethod method) throws IOException {
        applyMethod(method);
        return this;
    }

    public HttpRequest withBody(String body) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(requestBody, "UTF-8"));
        writer.write(body);
        // Closing the writer also closes the connection's output stream, so the body is sent once
        // and cannot be added to later.
        writer.close();
        return this;
    }

    public HttpRequest withParams(HashMap<String, String> params) throws IOException {
        StringBuilder urlParameters = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlParameters.append(urlParameters.length() > 0 ? "&" : "");
            // Builds form-urlencoded text. For example, {q: "a b", n: "1"} gives "q=a+b&n=1" or
            // "n=1&q=a+b", since HashMap order is not fixed. A null key or value makes
            // URLEncoder.encode throw.
            urlParameters.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
            Log.d("parameters", param.getKey() + "  ===>  " + param.getValue());
        }
        withBody(urlParameters.toString());
        return this;
    }

    /**
     * getInputStream throws an IOException for HTTP error statuses. Every line gets "\n" appended,
     * so a body of "ok" comes back as "ok\n".
     */
    public String readResponse() throws IOException {
        // reading response
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        StringBuilder result = new StringBuilder();

        String line;

        while ((line = reader.readLine()) != null) {
            result.append(line + "\n");
        }
        reader.close();
        Log.d("ressss", result.toString());
        return result.toString();
    }
}
