/*
 * Builds a media preview view in code: a centred inner RelativeLayout holds a centre-cropped cover
 * image, a 40dp play icon centred over it, and a white 12sp duration label pinned to the
 * bottom-left. Every constructor ends in init(), which creates the children once. The public
 * methods then only change those children, and each checks for a null child first. The inner box
 * starts at two fifths of the y value returned by DisplayUtils.getScreenMetrics.
 */
package com.eldevio.medialibrary.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.medialibrary.R;

/**
 * 可以设置图片的预览界面，自带播放按钮显示
 */
public class MPreviewLayout extends RelativeLayout {

    private Context context;
    private RelativeLayout reBox;
    private LayoutParams params;
    private ImageView imgVideoPlay;
    private ImageView imgCover;
    private TextView txtVideoTime;
    /**
     * A value of -1 means no custom icon, so the default m_icon_play drawable is shown.
     */
    @DrawableRes
    private int drawableId = -1;

    /**
     * init() has already run by the time this can be called, so the new icon is applied at once;
     * passing -1 restores the default.
     */
    public void setDrawableId(@DrawableRes int drawableId) {
            this.drawableId = drawableId;
        if (imgVideoPlay != null) {
            imgVideoPlay.setImageResource(drawableId == -1 ? R.drawable.m_icon_play : drawableId);
        }
    }

    public ImageView getImgVideoPlay() {
        return imgVideoPlay;
    }

    public ImageView getImgCover() {
        return imgCover;
    }

    /**
     * Zero and negative heights are ignored. Only the box resizes, and the cover keeps its initial
     * height. The params are changed in place, so requestLayout is needed to apply them.
     */
    public void changeHeight(int height) {
        if (height > 0) {
            if (reBox != null) {
                reBox.getLayoutParams().height = height;
                reBox.requestLayout();
            }
        }
    }

    public MPreviewLayout(Context context) {
        this(context, null);
    }

    public MPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        reBox = new RelativeLayout(context);
        // Multiplies before dividing to limit truncation, e.g. a y of 1920 gives 1920 * 2 / 5 =
        // 768 pixels.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getScreenMetrics(context).y * 2 / 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(reBox, params);

        // Each child gets a fresh params object, because addView keeps the object it is given.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getScreenMetrics(context).y * 2 / 5);
        imgCover = new ImageView(context);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        reBox.addView(imgCover, params);

        params = new LayoutParams(DisplayUtils.dp2px(context,40), DisplayUtils.dp2px(context,40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        imgVideoPlay = new ImageView(context);
        // drawableId is still -1 during construction, so the default icon is always used here.
        imgVideoPlay.setImageResource(drawableId == -1 ? R.drawable.m_icon_play : drawableId);
        reBox.addView(imgVideoPlay, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Gives the label 10dp margins on the left and bottom only.
        params.setMargins(DisplayUtils.dp2px(context,10), 0, 0, DisplayUtils.dp2px(context,10));

        txtVideoTime = new TextView(context);
        txtVideoTime.setTextColor(Color.WHITE);
        txtVideoTime.setTextSize(12);
        txtVideoTime.setGravity(Gravity.CENTER);
        reBox.addView(txtVideoTime, params);
    }

    public void showVideoPlay() {
        if (imgVideoPlay != null) {
            imgVideoPlay.setVisibility(VISIBLE);
        }
    }

    public void hideVideoPlay() {
        if (imgVideoPlay != null) {
            imgVideoPlay.setVisibility(GONE);
        }
    }

    /**
     * The text is shown exactly as passed, with no duration formatting.
     */
    public void setVideoTime(String length) {
        if (txtVideoTime != null) {
            txtVideoTime.setText(length);
        }
    }
}
