package com.drabetro.cloud.entities;

/**
 * Event: the user changed the font size; subscribers read the new sizes again.
 */
public class EBTextSizeEntity {
}
