package com.fentador.callback;

import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;

/**
 * Both result callbacks deliver an int alongside the response object.
 */
public interface ApiCallbacks {
    void onError(ErrorResponse errorResponse, int i2);

    /** The request is over (also after an answer); nothing unless a screen overrides it. */
    default void onFinished() {
    }

    void onSuccess(BaseResponse baseResponse, int i2);

    void showLoading(boolean isVisible);

    void showMessage(String message);

    /**
     * The request was not sent because there is no network. By default the screen stops its loading
     * indicator and is told the request is over; a screen that shows an offline state overrides this.
     */
    default void onNoInternet() {
        showLoading(false);
        onFinished();
    }
}
