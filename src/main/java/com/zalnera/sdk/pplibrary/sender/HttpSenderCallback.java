package com.zalnera.sdk.pplibrary.sender;

import java.util.Date;

/**
 * The answer of one sender call, on the main thread.
 */
public class HttpSenderCallback<T> {

    public boolean onSuccess(T result) {
        return false;
    }

    public void onFail(ErrorResponseModel errorResponseModel) {
    }

    /**
     * Called by the proxy: values[0] gets what onSuccess(T) returned, values[1] what it threw.
     */
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result, Date serverTime, Object[] values) {
        try {
            values[0] = onSuccess((T) result);
        } catch (Exception e) {
            values[1] = e;
        }
    }
}
