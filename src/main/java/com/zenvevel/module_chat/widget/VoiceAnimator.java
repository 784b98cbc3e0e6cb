/*
 * Draws a voice-playback bar from a progress fraction and two colours. Each setter stores its
 * value and calls invalidate, so the next onDraw repaints with it.
 */
package com.zenvevel.module_chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar: the played part, from the left, in the progress colour and the rest in the background colour.
 */
public class VoiceAnimator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressColor = Color.GRAY;
    private int bgColor = Color.BLACK;
    private float progress;

    public VoiceAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPregressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setPregressBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // progress is a fraction of the width: with a 200 px view and progress 0.25, the split is
        // at 50 px. Both parts use a radius of half the height, so each has rounded ends,
        // including at the split.
        float split = getWidth() * progress;
        paint.setColor(progressColor);
        canvas.drawRoundRect(0, 0, split, getHeight(), r, r, paint);
        paint.setColor(bgColor);
        canvas.drawRoundRect(split, 0, getWidth(), getHeight(), r, r, paint);
    }
}
