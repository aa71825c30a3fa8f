package com.mivaro.oneplayer.control.bridge.adModel;

/**
 * An ad click.
 */
public class AdClickMsg {
}
