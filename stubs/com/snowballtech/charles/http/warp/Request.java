// Stand-in for the transit SDK's HTTP request wrapper (com.snowballtech.charles).
package com.snowballtech.charles.http.warp;

import java.util.HashMap;
import java.util.Map;

public final class Request {
    private final String url;
    private String body;
    private final Map<String, String> headers = new HashMap<>();

    public Request(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
