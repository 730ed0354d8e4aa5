package com.fentador.api;

import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;

/**
 * Answer of a call made through ApiClient.enqueue, on the main thread: either error is set (and
 * response is null) or response is.
 */
public interface ApiCallback {
    void onResponse(ErrorResponse error, BaseResponse response);
}
