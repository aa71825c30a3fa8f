package com.zalnera.sdk.pplibrary.bean;

/**
 * An answer type the sender routes by name; no sender method answers with it here.
 */
public class WayPpiObj {
}
