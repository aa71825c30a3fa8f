/*
 * Builds Universal Image Loader display options from one shared base. That base uses the same
 * placeholder drawable while loading, for an empty url and on failure, caches in memory and on
 * disk, and honours EXIF orientation. Variants add a circle displayer for avatars or a
 * rounded-corner displayer for list thumbnails.
 */
package com.drabetro.cloud.base;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wondertek.cj_yun.R;

/**
 * Image loading options: a placeholder while loading, for no url and on failure; memory and disk
 * cache.
 */
public class ImageOptionsUtils {

    public static DisplayImageOptions getOptions(int placeholderRes) {
        return builder(placeholderRes).build();
    }

    /**
     * Round avatars.
     */
    public static DisplayImageOptions getHeadOptions() {
        return builder(R.drawable.default_head).displayer(new CircleBitmapDisplayer()).build();
    }

    public static DisplayImageOptions getCommentIconOptions() {
        // Comment icons reuse the avatar options: circle crop with the default head placeholder.
        return getHeadOptions();
    }

    /**
     * List thumbnails with corners rounded by cornerRadius pixels.
     */
    public static DisplayImageOptions getListOptions(int cornerRadius) {
        return builder(R.drawable.default_square_thumb).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    /**
     * Returns the builder unbuilt so callers can add a displayer before calling build().
     */
    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
    }
}
