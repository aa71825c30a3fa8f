package com.mivaro.oneplayer.utils.basemode;

import java.util.List;
import java.util.Map;

/**
 * The result of one HTTP call: the status code (0 when no response came), the body, the response
 * headers, and for a failure the exception type (1 IO, 2 other, 4 timeout, 5 unknown host,
 * 6 certificate) and its message.
 */
public class BaseLocalModel extends BaseModel {
    private int errorCode;
    private String message;
    private int expType;
    private String data;
    private Map<String, List<String>> headers;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getExpType() {
        return expType;
    }

    public void setExpType(int expType) {
        this.expType = expType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
