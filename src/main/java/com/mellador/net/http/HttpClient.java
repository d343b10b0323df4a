/*
 * Each request runs as a task on a cached thread pool. deliver fetches the body, trying the backup
 * host only on connection-level failures, then hands the raw text to onResponse. For typed sends
 * it parses the JSON "data" member into the callback's type argument and ends in onSuccess or
 * onFail. HTTP status failures keep their code in ErrorInfo, and other I/O failures report 0.
 * baseUrl and backupUrl are read on worker threads, so setBaseUrls has to run before relative
 * requests are sent.
 */
package com.mellador.net.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread and answers on the worker thread. The system property
 * "net.server" (e.g. http://127.0.0.1:8765), when set, sends every request to that server with its
 * path and query kept.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * The pool has no cap: each concurrent request gets a new thread when no idle one exists.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Volatile because setBaseUrls writes these on the caller's thread while fetches read them on
     * pool threads.
     */
    private volatile String baseUrl;
    private volatile String backupUrl;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Relative request URLs resolve against primary; the backup host is tried when primary is
     * unreachable.
     */
    public void setBaseUrls(String primary, String backup) {
        this.baseUrl = primary;
        this.backupUrl = backup;
    }

    public <T> void send(HttpRequest request, ResponseCallback<T> callback) {
        execute(request, callback, true);
    }

    /** Delivers the raw reply only, through onResponse. */
    public <T> void sendRaw(HttpRequest request, ResponseCallback<T> callback) {
        execute(request, callback, false);
    }

    private <T> void execute(final HttpRequest request, final ResponseCallback<T> callback, final boolean typed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request, callback, typed);
            }
        });
    }

    private <T> void deliver(HttpRequest request, ResponseCallback<T> callback, boolean typed) {
        String body;
        try {
            body = fetchWithBackup(request);
        } catch (IOException e) {
            // StatusException is an IOException subclass, so a non-2xx reply keeps its status
            // here, while timeouts, refused connections or a malformed URL give 0.
            int code = e instanceof StatusException ? ((StatusException) e).code : 0;
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null on.
            callback.onFail(new ErrorInfo<T>(code, String.valueOf(e.getMessage())));
            return;
        }
        // Called for every fetched body before any parsing, typed or not; StatTask does all its
        // reply handling here.
        callback.onResponse(body);
        Type type = typed ? typeOf(callback) : null;
        // sendRaw, a raw callback or ResponseCallback<Object> stops after onResponse, so neither
        // onSuccess nor onFail is called for such a reply.
        if (type == null || type == Object.class) {
            return;
        }
        HttpResponse<T> response = new HttpResponse<>();
        response.code = HttpURLConnection.HTTP_OK;
        try {
            JsonElement json = JsonParser.parseString(body);
            // Only a top-level JSON object is searched for "data"; an array or primitive reply
            // leaves the body null.
            JsonElement data = json.isJsonObject() ? ((JsonObject) json).get("data") : null;
            response.body = data == null || data.isJsonNull() ? null : new Gson().<T>fromJson(data, type);
        } catch (RuntimeException e) {
            response.body = null;
        }
        // A fetched reply without usable data fails with code 200, which keeps it apart from
        // transport failures (0) and status failures.
        if (response.body == null) {
            callback.onFail(new ErrorInfo<T>(HttpURLConnection.HTTP_OK, "no data in reply"));
        } else {
            callback.onSuccess(response);
        }
    }

    /** The type argument of an anonymous ResponseCallback<T> subclass, or null for a raw one. */
    private static Type typeOf(ResponseCallback<?> callback) {
        // Reads the direct superclass only, so new ResponseCallback<Foo>(){} yields Foo. A named
        // raw subclass yields null.
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return null;
    }

    private String fetchWithBackup(HttpRequest request) throws IOException {
        try {
            return fetch(request, baseUrl);
        } catch (StatusException e) {
            throw e;
        } catch (IOException e) {
            // The backup is skipped for absolute URLs, when none is set, or when it equals the
            // primary. A connect timeout therefore costs up to 10 s before the backup is tried.
            if (request.url.startsWith("http") || backupUrl == null || backupUrl.equals(baseUrl)) {
                throw e;
            }
            return fetch(request, backupUrl);
        }
    }

    private String fetch(HttpRequest request, String base) throws IOException {
        // The encoded params go into the query string for GET and into the body for POST.
        String query = encode(request.params);
        String url = resolve(request.url, base);
        boolean get = request.method == HttpRequest.HttpMethod.GET;
        if (get && !query.isEmpty()) {
            // Appends to any existing query, e.g. "/a?x=1" plus "k=v" gives "/a?x=1&k=v".
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.method.name());
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // The request is actually sent here; for POST the body was already written above.
            int code = connection.getResponseCode();
            if (NetConfig.isDebug()) {
                Log.d(TAG, request.method + " " + url + " -> " + code);
            }
            // Any status outside 200 to 299, such as 304 or 404, is thrown as a failure.
            if (code < 200 || code >= 300) {
                throw new StatusException(code, "HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // The reply is always decoded as UTF-8; any charset the server declares is
                // ignored.
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String resolve(String url, String base) throws IOException {
        // The "http" prefix also matches "https". A relative path is joined to the base by plain
        // concatenation, so the slash must come from one of them. With a null base, a relative
        // path reaches new URL and fails there.
        String full = url.startsWith("http") || base == null ? url : base + url;
        String server = System.getProperty("net.server");
        if (server != null && !server.isEmpty()) {
            // getFile keeps the path and query, so only the scheme, host and port are replaced by
            // the server property.
            full = server + new URL(full).getFile();
        }
        return full;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        // HttpRequest copies params into a LinkedHashMap, so the order in which they were added is
        // kept. An empty map gives "", which adds no '?' and sends an empty POST body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Form encoding is used, so a space becomes '+'. Values are never null here because
            // addParam replaces null with "".
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * Marks a reply with a non-2xx status, so fetchWithBackup does not retry it and deliver can
     * report its code.
     */
    private static class StatusException extends IOException {
        final int code;

        StatusException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
