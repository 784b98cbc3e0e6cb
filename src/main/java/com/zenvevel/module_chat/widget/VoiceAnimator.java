package com.zenvevel.module_chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar in the background colour, filled from the left in the progress colour.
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
        paint.setColor(bgColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(progressColor);
        canvas.drawRoundRect(0, 0, getWidth() * progress, getHeight(), r, r, paint);
    }
}
