/*
 * ImageView that draws through its image matrix on a black background, so a PhotoViewAttacher can
 * zoom and pan it.
 */
package com.eldevio.medialibrary.preview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览大图的 ImageView：按矩阵显示（由 PhotoViewAttacher 控制缩放），黑色背景
 */
public class SmoothImageView extends AppCompatImageView {

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        setBackgroundColor(0xFF000000);
    }
}
