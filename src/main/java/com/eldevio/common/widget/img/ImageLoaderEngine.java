/*
 * Loads images into ImageViews through Glide behind a lazily created singleton. The display
 * methods build RequestOptions (plain, circle crop or rounded corners) and pass them through load.
 * When isPlaceholder is true, load adds a loading image and an error image chosen by whether the
 * url is empty. The loadImage overloads deliver a Bitmap instead: one hands it to a caller's
 * target, the other reports through an ImageLoadingListener and takes only placeholder drawables
 * from its DisplayImageOptions. Every method returns at once for a null ImageView.
 */
package com.eldevio.common.widget.img;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.eldevio.common.utils.DisplayUtils;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Glide）
 * 带 isPlaceholder 的方法：true 时加载中、加载失败显示默认图
 */
public class ImageLoaderEngine {

    private static volatile ImageLoaderEngine instance;

    public static ImageLoaderEngine getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderEngine.class) {
                if (instance == null) {
                    instance = new ImageLoaderEngine();
                }
            }
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, true);
    }

    public void displayImage(String url, ImageView imageView, boolean isPlaceholder) {
        if (imageView == null) {
            return;
        }
        load(url, imageView, isPlaceholder, new RequestOptions()).into(imageView);
    }

    /**
     * 圆形图片
     */
    public void displayCircularImage(String url, ImageView imageView) {
        displayCircularImage(url, imageView, true);
    }

    public void displayCircularImage(String url, ImageView imageView, boolean isPlaceholder) {
        if (imageView == null) {
            return;
        }
        load(url, imageView, isPlaceholder, RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角半径（dp）
     */
    public void displayFilletImage(String url, ImageView imageView, int radius) {
        if (imageView == null) {
            return;
        }
        // The dp radius is turned into pixels and raised to at least 1, so a radius of 0 still
        // gives RoundedCorners a positive value; e.g. 4 dp at density 3 gives 12 px.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, DisplayUtils.dp2px(imageView.getContext(), radius))));
        load(url, imageView, true, options).into(imageView);
    }

    /**
     * 本地资源图片（含 gif）
     */
    public void displayDrawable(@DrawableRes int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // No placeholder or error image is applied to resource loads.
        Glide.with(imageView).load(resId).into(imageView);
    }

    /**
     * 加载成 Bitmap，交给 target 处理
     */
    public void loadImage(String url, ImageView imageView, SimpleTarget<Bitmap> target) {
        if (imageView == null) {
            return;
        }
        // The view only ties the request to its lifecycle; the bitmap goes to target and is not
        // set into the view.
        Glide.with(imageView).asBitmap().load(url).into(target);
    }

    public void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {
        loadImage(url, imageView, null, listener);
    }

    /**
     * 加载成 Bitmap，通过 listener 回调开始、完成、失败；options 中的加载中、失败图作为占位图
     */
    public void loadImage(final String url, ImageView imageView, DisplayImageOptions options, final ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        RequestBuilder<Bitmap> builder = Glide.with(imageView).asBitmap().load(url);
        if (options != null) {
            // Only the loading and failure drawables are taken from options; no other
            // DisplayImageOptions setting has any effect here.
            builder = builder.apply(new RequestOptions()
                    .placeholder(options.getImageOnLoading(imageView.getResources()))
                    .error(options.getImageOnFail(imageView.getResources())));
        }
        builder.into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
            @Override
            protected void onResourceLoading(@Nullable Drawable placeholder) {
                // While loading, the placeholder is shown when one exists; otherwise the view
                // keeps its current image.
                if (placeholder != null) {
                    view.setImageDrawable(placeholder);
                }
                if (listener != null) {
                    listener.onLoadingStarted(url, view);
                }
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is not put into the view; the listener has to display it.
                if (listener != null) {
                    listener.onLoadingComplete(url, view, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                }
                if (listener != null) {
                    // Glide's exception is not passed on; every failure is reported as UNKNOWN
                    // with a null cause.
                    listener.onLoadingFailed(url, view, new FailReason(FailReason.FailType.UNKNOWN, null));
                }
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                // Runs when Glide clears the request, for instance when a new load starts on the
                // same view, and is reported as a cancel.
                if (listener != null) {
                    listener.onLoadingCancelled(url, view);
                }
            }
        });
    }

    private RequestBuilder<Drawable> load(String url, ImageView imageView, boolean isPlaceholder, RequestOptions options) {
        if (isPlaceholder) {
            // options is reassigned so the returned options are the ones applied. With
            // placeholders on, an empty url shows image_empty and any other failure shows
            // image_error.
            options = options.placeholder(R.drawable.image_load).error(TextUtils.isEmpty(url) ? R.drawable.image_empty : R.drawable.image_error);
        }
        return Glide.with(imageView).load(url).apply(options);
    }
}
