package com.mivaro.oneplayer.commonutils.control.model;

/**
 * The stream reply's box-play info (logo, skip points); the stream SDK here sends none.
 */
public class BoxPlayInfo {
}
