package com.mivaro.oneplayer.control.bridge;

/**
 * Carrier (mobile data plan) events; the carrier SDK here sends none.
 */
public interface ICarrierSdkCallBack {
}
