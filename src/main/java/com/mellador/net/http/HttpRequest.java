package com.mellador.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its method, its URL (absolute, or a path resolved against the client's base URL) and
 * its parameters, sent in the query for GET and form-encoded in the body for POST.
 */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }

    final HttpMethod method;
    final String url;
    final Map<String, String> params;

    /**
     * Params are copied, so builder changes after build leave this request as it is.
     */
    private HttpRequest(RequestBuilder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.params = new LinkedHashMap<>(builder.params);
    }

    public static class RequestBuilder {
        private final HttpMethod method;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public RequestBuilder(HttpMethod method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            // A null value is sent as "key="; a repeated key replaces the value and keeps its
            // first position.
            params.put(key, value == null ? "" : value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
