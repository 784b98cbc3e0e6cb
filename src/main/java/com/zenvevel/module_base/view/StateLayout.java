/*
 * A white overlay that covers a page for the loading, empty and error states, each with its own
 * centered text. showContent hides it. A tap anywhere reports whichever status is current, for
 * example to retry after an error.
 */
package com.zenvevel.module_base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvevel.module_common.R;

/**
 * Covers a page while it loads, is empty or failed, with a text for the state; a tap reports the
 * state shown. It starts hidden, as showContent leaves it.
 */
public class StateLayout extends FrameLayout {

    public enum Status { loading, content, empty, error }

    public interface OnClickStatusListener {
        void onClick(View view, Status status);
    }

    private final TextView stateText;
    /**
     * The status starts as content to match the hidden view set in the constructor.
     */
    private Status status = Status.content;
    private OnClickStatusListener listener;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The status is read at tap time; after showError a tap passes Status.error.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, status);
            }
        });
        setVisibility(GONE);
    }

    public void setOnClickStatusListener(OnClickStatusListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(Status.loading, R.string.base_state_loading);
    }

    public void showEmpty() {
        show(Status.empty, R.string.base_state_empty);
    }

    public void showError() {
        show(Status.error, R.string.base_state_error);
    }

    /**
     * The text is left as it was; the next show call replaces it.
     */
    public void showContent() {
        status = Status.content;
        setVisibility(GONE);
    }

    private void show(Status newStatus, int textRes) {
        status = newStatus;
        stateText.setText(textRes);
        setVisibility(VISIBLE);
    }
}
