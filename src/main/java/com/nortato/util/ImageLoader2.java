/*
 * Loads images into views through Glide, with placeholder and error drawables chosen from a
 * numbered type code. Each load method takes a RequestOptions built by one of the option
 * factories. The placeholder variants build type 1 options and delegate: loadImageWithPlaceholder
 * ends in loadImageWithTransition, and loadGifWithPlaceholder ends in loadGifImage. The view
 * loaders start an asynchronous load bound to the given context, while loadBitmap waits for its
 * result.
 */
package com.nortato.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.wondertek.cj_yun.R;

public class ImageLoader2 {

    /**
     * Applies the options exactly as given, with Glide's default transition, so placeholder, error
     * image and cropping all come from the options alone.
     */
    public static void loadImage(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImageWithTransition(Context context, String url, ImageView imageView, RequestOptions options) {
        // A 300 ms cross-fade with cross-fading enabled fades the placeholder out while the loaded
        // image fades in, instead of drawing the image over an opaque placeholder.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory transition = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                .build();
        Glide.with(context).load(url).apply(options).transition(com.bumptech.glide.load
                .resource.drawable.DrawableTransitionOptions.withCrossFade(transition)).into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView) {
        loadImageWithTransition(context, url, imageView, createDefaultOptions(1));
    }

    public static void loadGifImage(Context context, String url, ImageView imageView, RequestOptions options) {
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory transition = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true)
                .build();
        // asGif makes the request decode an animated GIF, so a URL that does not hold GIF data
        // fails and shows the options' error drawable. The drawable cross-fade still applies
        // because a GIF resource is a drawable.
        Glide.with(context).asGif().load(url).apply(options).transition(com.bumptech.glide.load
                .resource.drawable.DrawableTransitionOptions.withCrossFade(transition)).into(imageView);
    }

    /**
     * Blocks the calling thread until the bitmap is decoded, and Glide rejects such a wait on the
     * main thread. Any failure, including that one and an interrupted wait, is caught, printed and
     * returned as null.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // centerCrop is set after dontTransform, so it is the transformation left in effect.
            // ALL keeps both the downloaded source and the cropped result on disk.
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.loading_single_default_bg)
                    .error(R.drawable.loading_single_default_bg)
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop();
            return Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .apply(option)
                            .submit()
                            .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadGifWithPlaceholder(Context context, String url, ImageView imageView) {
        loadGifImage(context, url, imageView, createDefaultOptions(1));
    }

    @SuppressLint("ResourceType")
    public static RequestOptions defaultRequestOptions() {
        // Uses icon_head for both placeholder and error, like type 13 in createPlaceholderOptions,
        // but never with dontAnimate.
        return createRequestOptions(R.drawable.icon_head);
    }

    @SuppressLint("ResourceType")
    public static RequestOptions createRequestOptions(int placeHolder) {
        // The same resource shows while loading and after a failure. Each call builds a new
        // object, so a caller may change it without affecting other requests.
        return new RequestOptions().placeholder(placeHolder)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
    }

    public static RequestOptions createDefaultOptions(int type) {
        // The animated form of createPlaceholderOptions. Type 1, used by both placeholder loaders,
        // picks loading_more_default_bg while loading and loadfail_more_default_bg on failure.
        return createPlaceholderOptions(type, false);
    }

    public static RequestOptions createPlaceholderOptions(int type, boolean dontAnimate) {
        int placeholderResId;
        int errorResId;

        // Types 1 to 4 pair a loading image with a separate failure image, and types 5 to 18 use
        // one image for both. Any other value, including 0 and negatives, falls to default. For
        // example, type 3 gives loading_single_default_bg and loadfail_single_default_bg, and type
        // 20 gives loading_default_bg and loadfail_default_bg.
        switch (type) {
            case 1:
                placeholderResId = R.drawable.loading_more_default_bg;
                errorResId = R.drawable.loadfail_more_default_bg;
                break;
            case 2:
                placeholderResId = R.drawable.loading_big_default_bg;
                errorResId = R.drawable.loadfail_big_default_bg;
                break;
            case 3:
                placeholderResId = R.drawable.loading_single_default_bg;
                errorResId = R.drawable.loadfail_single_default_bg;
                break;
            case 4:
                placeholderResId = R.drawable.loading_top_default_bg;
                errorResId = R.drawable.loadfail_top_default_bg;
                break;
            case 5:
                placeholderResId = R.drawable.album_bg;
                errorResId = R.drawable.album_bg;
                break;
            case 6:
                placeholderResId = R.drawable.album_turnbg;
                errorResId = R.drawable.album_turnbg;
                break;
            case 7:
                placeholderResId = R.drawable.default_square_thumb;
                errorResId = R.drawable.default_square_thumb;
                break;
            case 8:
                placeholderResId = R.drawable.loading_default_bg;
                errorResId = R.drawable.loading_default_bg;
                break;
            case 9:
                placeholderResId = R.drawable.loading_default_bg_1v1;
                errorResId = R.drawable.loading_default_bg_1v1;
                break;
            case 10:
                placeholderResId = R.drawable.card_loading_default_bg;
                errorResId = R.drawable.card_loading_default_bg;
                break;
            case 11:
                placeholderResId = R.drawable.id_card_photo_positive;
                errorResId = R.drawable.id_card_photo_positive;
                break;
            case 12:
                placeholderResId = R.drawable.id_card_photo_negative;
                errorResId = R.drawable.id_card_photo_negative;
                break;
            case 13:
                placeholderResId = R.drawable.icon_head;
                errorResId = R.drawable.icon_head;
                break;
            case 14:
                placeholderResId = R.drawable.default_four_three_big_pic;
                errorResId = R.drawable.default_four_three_big_pic;
                break;
            case 15:
                placeholderResId = R.drawable.default_sixteen_nine_big_pic;
                errorResId = R.drawable.default_sixteen_nine_big_pic;
                break;
            case 16:
                placeholderResId = R.drawable.platform_default_img;
                errorResId = R.drawable.platform_default_img;
                break;
            case 17:
                placeholderResId = R.drawable.default_circular_thumb;
                errorResId = R.drawable.default_circular_thumb;
                break;
            case 18:
                placeholderResId = R.drawable.default_2_1;
                errorResId = R.drawable.default_2_1;
                break;
            default:
                placeholderResId = R.drawable.loading_default_bg;
                errorResId = R.drawable.loadfail_default_bg;
                break;
        }
        // Every type shares full disk caching and center cropping; only the two drawables differ.
        RequestOptions requestOptions=        new RequestOptions().placeholder(placeholderResId)
                .error(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        // dontAnimate() is applied only when dontAnimate is true, on the same options object that is
        // returned.
        if (dontAnimate){
            requestOptions.dontAnimate();
        }
        return requestOptions;
    }


}
