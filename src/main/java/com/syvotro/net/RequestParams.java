/*
 * Holds one request's settings. The full constructor appends URL-encoded query parameters to the
 * url and, through setBody, picks POST when a body is given and GET otherwise.
 */
package com.syvotro.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RequestParams {
    public String url;
    public byte[] body;

    public Hashtable headers;

    public String method;
    public ResultCallback callback;
    public int priority = -1;// 优先级
    /**
     * NetworkClient.dispatchResponse reads this: 1 parses without caching, 2 caches without
     * parsing.
     */
    public int mode;

    public RequestParams() {

    }

    public RequestParams(String url, HashMap mps, byte[] body,
                         int priority, ResultCallback callback, int mode) {
        this.url = buildUrl(url, mps);
        setBody(body);
        this.priority = priority;
        this.callback = callback;
        this.mode = mode;
        // The no-argument constructor leaves headers null.
        this.headers = new Hashtable();
    }

    private String buildUrl(String url, HashMap mps) {
        if (url == null || mps == null)
            return url;
        // Example: url "a" with {k: "x y"} builds "a?k=x+y&", and the last '&' is then dropped to
        // give "a?k=x+y"; keys are not encoded and each value must be a String.
        StringBuffer sb = new StringBuffer(url).append("?");
        Iterator it = mps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            try {
                sb.append((String) pairs.getKey() + "=" + URLEncoder.encode((String) pairs.getValue(), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // sb always holds at least "?", so the last character is always removed; with an empty map
        // that is the '?', leaving just the url.
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString().trim();
    }

    public void setBody(byte[] body) {
        this.body = body;
        if (body == null) {
            this.method = "GET";
        } else {
            this.method = "POST";
        }
    }
}
