package com.mellador.net.http;

/**
 * Why a request failed: the HTTP status (0 when no reply arrived) and a message.
 */
public class ErrorInfo<T> {
    /**
     * 200 here means a reply arrived but held no usable data.
     */
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
