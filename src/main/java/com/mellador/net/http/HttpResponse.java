package com.mellador.net.http;

/**
 * A typed reply: body is the reply's "data" object parsed into the callback's type.
 */
public class HttpResponse<T> {
    /**
     * HttpClient always sets 200; failures never produce an HttpResponse.
     */
    public int code;
    public T body;
}
