/*
 * Vertical bar with two rows: a 48 dp FrameLayout holding the back button at the start, a centered
 * middle container with the title, and a right text button at the end; below it, a divider line.
 * The back and right buttons stay hidden until a setter shows them, and no setter hides them
 * again. BaseActivity places it above its content.
 */
package com.zenvevel.module_base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.module_common.R;

/**
 * Title bar of every BaseActivity: a back button on the left, a middle container holding the title,
 * a right text button, and a bottom line (0 px high until set).
 */
public class SuperActionBar extends LinearLayout {

    public interface OnActionClickListener {
        void onClick(View v);
    }

    /** Back closes the screen. */
    public static class DefaultClickListener implements OnActionClickListener {
        /**
         * Casts the button's context to Activity; BaseActivity builds the bar with the activity
         * itself as context, so the cast holds there.
         */
        @Override
        public void onClick(View v) {
            ((Activity) v.getContext()).finish();
        }
    }

    private final ImageView backBtn;
    private final FrameLayout middleContainer;
    private final TextView middleTitle;
    private final TextView rightTxtBtn;
    private final View line;

    public SuperActionBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 48 dp in pixels; at density 3 this is 144 px. It sets the bar height, the square back
        // button and, divided by 3, the right button's side padding (48 px).
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        FrameLayout bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        backBtn = new ImageView(context);
        backBtn.setScaleType(ImageView.ScaleType.CENTER);
        backBtn.setVisibility(GONE);
        bar.addView(backBtn, new FrameLayout.LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        middleContainer = new FrameLayout(context);
        bar.addView(middleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        middleTitle = new TextView(context);
        middleTitle.setTextColor(Color.BLACK);
        middleTitle.setTextSize(18);
        middleContainer.addView(middleTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightTxtBtn = new TextView(context);
        rightTxtBtn.setGravity(Gravity.CENTER);
        rightTxtBtn.setTextColor(Color.BLACK);
        rightTxtBtn.setPadding(height / 3, 0, height / 3, 0);
        rightTxtBtn.setVisibility(GONE);
        bar.addView(rightTxtBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // The line starts 0 px high, so it is invisible until setActionBarLineHeight is called.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setTitle(String title) {
        middleTitle.setText(title);
    }

    public void setTitleWithBack(String title, int backIconRes, OnActionClickListener listener) {
        setTitle(title);
        backBtn.setImageResource(backIconRes);
        backBtn.setVisibility(VISIBLE);
        // The method reference needs a non-null listener; a null one throws a NullPointerException
        // here.
        backBtn.setOnClickListener(listener::onClick);
    }

    public void setTitleWithRightText(String title, int rightTextRes, boolean showBack, OnActionClickListener listener) {
        if (showBack) {
            // With showBack set, the fixed white back icon and DefaultClickListener are used, so
            // back finishes the activity.
            setTitleWithBack(title, R.drawable.super_action_bar_back_white_bg, new DefaultClickListener());
        } else {
            setTitle(title);
        }
        rightTxtBtn.setText(rightTextRes);
        rightTxtBtn.setVisibility(VISIBLE);
        rightTxtBtn.setOnClickListener(listener::onClick);
    }

    /** The right button shows the text and, after it, the icon. */
    public void setRightButton(String text, int iconRes, View.OnClickListener listener) {
        rightTxtBtn.setText(text);
        // The icon goes in the end slot after the text; iconRes 0 clears it.
        rightTxtBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        rightTxtBtn.setVisibility(VISIBLE);
        rightTxtBtn.setOnClickListener(listener);
    }

    public void setActionBarLineHeight(int height) {
        // The height is in pixels and replaces the line's layout params.
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public TextView getRightTxtBtn() {
        return rightTxtBtn;
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    /**
     * Lets a screen add its own views next to, or instead of, the title.
     */
    public ViewGroup getMiddleContainer() {
        return middleContainer;
    }
}
