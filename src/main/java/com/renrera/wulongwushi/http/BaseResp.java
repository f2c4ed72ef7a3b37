/*
 * Generic envelope pairing an error code and message with a typed payload.
 */
package com.renrera.wulongwushi.http;

public class BaseResp<T> {
    public int errorCode;
    public String errorMessage;
    public T data;
}
