package com.zenvevel.module_common.api;

import android.content.Context;

import http.HttpResponse;

/**
 * Result of a backend call, handed over on the main thread. An error goes to onError, whose base
 * version passes it on to onFailure, so an override of either sees it once. onFinish follows both.
 */
public class ApiCallback<T> {
    public ApiCallback() {
    }

    public ApiCallback(Context context) {
    }

    public void onSuccess(HttpResponse<T> response) {
    }

    public void onError(int code, String text) {
        onFailure(code, text);
    }

    public void onFailure(int errorCode, String errorMessage) {
    }

    public void onFinish() {
    }
}
