/*
 * Working replacement for xUtils 2 (not the vendor's code), written for this app from how it calls it:
 * the error RequestCallBack.onFailure receives, with the HTTP status code when the server answered one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status code, or 0 when the request failed before an answer. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
