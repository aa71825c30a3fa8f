package com.mivaro.oneplayer.commonutils.control.model;

/**
 * What an ad tells its callers about itself.
 */
public class OutAdInfo {
}
