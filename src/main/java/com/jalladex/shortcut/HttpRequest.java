/*
 * Sends one GET or POST, with parameters taken from a Bundle, on a shared pool of two background
 * threads and passes the body text to a ResponseCallback. send queues a RequestRunnable, which
 * builds the request from the outer url, params and requestType and runs it with a new
 * DefaultHttpClient. The callback gets the UTF-8 body on HTTP 200 and the ERROR string on any
 * other status or on an exception, so callers compare against ERROR instead of catching.
 */
package com.jalladex.shortcut;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class HttpRequest {

    public static final int METHOD_GET = 0x0006;
    public static final int METHOD_POST = 0x0008;
    String url;
    Bundle params;
    int requestType;

    public static String NETWORK_UNAVAILABLE = "networkunavailable";
    public static String ERROR = "error";

    /**
     * The pool is shared by all instances, so at most two requests run at once and the rest wait
     * in its queue.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public HttpRequest(Bundle params, String url, int requestType) {
        this.params = params;
        this.url = url;
        this.requestType = requestType;
    }

    /**
     * This returns at once, and the callback later runs on a pool thread, not on the caller's
     * thread.
     */
    public void send(ResponseCallback callBack) {
        executor.submit(new RequestRunnable(callBack));
    }

    class RequestRunnable implements Runnable {

        private HttpClient client;
        private ResponseCallback callback;

        private RequestRunnable(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            HttpUriRequest httpRequest = null;
            // The response stays ERROR unless a 200 response body is read.
            String response = ERROR;
            try {
                if (requestType == METHOD_GET) {
                    httpRequest = new HttpGet(url + buildQueryString(params));
                } else if (requestType == METHOD_POST) {
                    httpRequest = new HttpPost(url);
                    ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(buildPostParams(params), "UTF-8"));
                }

                client = new DefaultHttpClient();
                HttpResponse httpResponse = client.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    response = new String(EntityUtils.toByteArray(httpResponse.getEntity()), "UTF-8");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // A new client is built on every run, so its connections are shut down here after
                // each request.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
                // The callback sits in finally, so it fires exactly once whether the request
                // succeeded, got another status or threw.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        }
    }

    /**
     * Each non-null value is turned into text with toString, and both key and value are
     * URL-encoded as UTF-8, joined with & and prefixed with ?. Example: {q="a b"} gives "?q=a+b".
     * A null Bundle adds nothing, and a Bundle whose values are all null gives just "?". Pair
     * order follows the Bundle's key set.
     */
    private String buildQueryString(Bundle parameters) throws UnsupportedEncodingException {
        if (parameters != null) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = parameters.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                Object value = parameters.get(key);
                if (value != null) {
                    if (sb.length() > 0)
                        sb.append("&");
                    sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
            return "?" + sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Null values are skipped the same way as in buildQueryString. Values are not encoded here
     * because UrlEncodedFormEntity encodes them as UTF-8.
     */
    private ArrayList<NameValuePair> buildPostParams(Bundle parameters) {
        if (parameters == null)
            return null;
        Set<String> keys = parameters.keySet();
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
            String key = it.next();
            Object value = parameters.get(key);
            if (value != null) {
                list.add(new BasicNameValuePair(key, value.toString()));
            }
        }
        return list;
    }
}
