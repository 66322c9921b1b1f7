/*
 * Receives a finished request's error number, message and typed data together in one call.
 */
package com.teldelin.gamesdk.entity.http;

public interface ResponseCallback<T> {
    void onResponse(int errno, String message, T data);
}
