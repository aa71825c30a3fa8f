package com.drabetro.cloud.listener;

/**
 * Where a login was started from, so the screen can go on after it.
 */
public enum LoginType {
    LOGIN, MYCOMMENT, REPLYCOMMENT
}
