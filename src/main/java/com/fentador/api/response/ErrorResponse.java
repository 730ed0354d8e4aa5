package com.fentador.api.response;

/**
 * A failed API call: the HTTP status (0 when no answer came back) and the message to show.
 */
public class ErrorResponse {
    private int code;
    private String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorResponse(String message) {
        this(0, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", message='" + message + "'}";
    }
}
