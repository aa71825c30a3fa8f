package com.zalnera.sdk.carrieroperator;

/**
 * Stand-in for the carrier SDK's source kinds.
 */
public enum SourceType {
    play, download
}
