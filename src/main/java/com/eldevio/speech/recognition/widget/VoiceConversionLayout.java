/*
 * A voice-input bar built entirely in code. It has a green switch label on top and a 120dp
 * press-and-hold panel under it, and both the panel and the whole bar start hidden. Tapping the
 * label toggles the panel. Touches on the panel go to setDown, which keeps the pressed state in
 * isDown and calls the listener only when that state changes. The host shows the bar with
 * showVoiceConversion and closes the bar or just the panel with the hide methods, which first
 * release any held press.
 */
package com.eldevio.speech.recognition.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevio.common.utils.DisplayUtils;

/**
 * 语音输入条：键盘弹出时显示在键盘上方；点“语音”展开按住说话的面板，按下开始识别，松开结束
 */
public class VoiceConversionLayout extends LinearLayout {

    /**
     * Called once per change of the pressed state: conversionStart on press, and conversionStop on
     * release, on cancel or on a hide while pressed.
     */
    public interface OnVoiceConversionLister {
        void conversionStart();

        void conversionStop();
    }

    private final TextView mTvSwitch;
    private final TextView mTvBox;
    private OnVoiceConversionLister mLister;
    /**
     * The last pressed state; setDown compares against it so that repeated events cannot start or
     * stop twice.
     */
    private boolean isDown;

    public VoiceConversionLayout(Context context) {
        this(context, null);
    }

    public VoiceConversionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        int padding = DisplayUtils.dp2px(context, 10);
        mTvSwitch = new TextView(context);
        mTvSwitch.setText("语音输入");
        mTvSwitch.setTextColor(Color.parseColor("#5AC46C"));
        mTvSwitch.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mTvSwitch.setPadding(padding, padding, padding, padding);
        addView(mTvSwitch, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTvBox = new TextView(context);
        mTvBox.setText("按住 说话");
        mTvBox.setGravity(Gravity.CENTER);
        mTvBox.setTextColor(Color.parseColor("#333333"));
        mTvBox.setVisibility(GONE);
        addView(mTvBox, LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 120));
        setVisibility(GONE);

        mTvSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvBox.setVisibility(mTvBox.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        mTvBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setDown(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setDown(false);
                        break;
                }
                // Consuming ACTION_DOWN keeps the rest of the gesture, including the UP or CANCEL,
                // coming to the panel. A TextView that is not clickable would otherwise lose the
                // release, and conversionStop would never fire.
                return true;
            }
        });
    }

    private void setDown(boolean down) {
        // A second ACTION_DOWN, or a hide while not pressed, changes nothing, so start and stop
        // always alternate.
        if (isDown == down) {
            return;
        }
        isDown = down;
        mTvBox.setText(down ? "松开 结束" : "按住 说话");
        if (mLister != null) {
            if (down) {
                mLister.conversionStart();
            } else {
                mLister.conversionStop();
            }
        }
    }

    public void setLister(OnVoiceConversionLister lister) {
        this.mLister = lister;
    }

    /**
     * 是否正按住说话
     */
    public boolean isDown() {
        return isDown;
    }

    public void showVoiceConversion() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏整个语音输入条
     */
    public void hideVoiceConversion() {
        // Releasing first makes a press in progress report conversionStop before the panel
        // disappears.
        setDown(false);
        mTvBox.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * 只收起按住说话的面板
     */
    public void hideVoiceConversionBox() {
        setDown(false);
        mTvBox.setVisibility(GONE);
    }
}
