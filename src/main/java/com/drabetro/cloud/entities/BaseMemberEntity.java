package com.drabetro.cloud.entities;

/**
 * Body of member calls that answer nothing the app reads (logout, edit account).
 */
public class BaseMemberEntity {
}
