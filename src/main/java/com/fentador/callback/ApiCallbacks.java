package com.fentador.callback;

import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;

/**
 * Both result callbacks deliver an int alongside the response object.
 */
public interface ApiCallbacks {
    void onError(ErrorResponse errorResponse, int i2);

    void onFinished();

    void onSuccess(BaseResponse baseResponse, int i2);

    void showLoading(boolean isVisible);

    void showMessage(String message);
}
