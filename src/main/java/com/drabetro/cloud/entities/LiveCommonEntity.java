package com.drabetro.cloud.entities;

/**
 * One live line; LiveSelectAdapter labels lines by position only.
 */
public class LiveCommonEntity {
}
