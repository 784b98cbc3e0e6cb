package com.zenvevel.module_base.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.zenvevel.module_base.view.SuperActionBar;

import display.StatusBarUtils;
import registry.EventRegistry;
import util.StatusBarUtil;

/**
 * Shows a SuperActionBar above the binding's root, and registers the screen's @Subscribe handlers
 * with EventBus while it lives.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends FragmentActivity {

    public VB binding;
    private SuperActionBar superActionBar;
    private Dialog loadingDialog;
    /** x where a swipe started at the left edge, or -1. */
    private float swipeStartX = -1;

    public abstract VB createBinding();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        superActionBar = new SuperActionBar(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The content's background moves to the root, so it also shows behind a transparent bar.
        Drawable background = binding.getRoot().getBackground();
        binding.getRoot().setBackground(null);
        root.setBackground(background);
        root.addView(superActionBar);
        root.addView(binding.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (useImmersiveStatusBar()) {
            StatusBarUtil.setTransparent(this);
            superActionBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        if (useDarkStatusBarText()) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        EventRegistry.register(this);
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        EventRegistry.unregister(this);
        super.onDestroy();
    }

    public SuperActionBar getSuperActionBar() {
        return superActionBar;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Dark status bar icons and text, for light screens. */
    public boolean useDarkStatusBarText() {
        return true;
    }

    /** Content draws behind a transparent status bar; the action bar keeps clear of it. */
    public boolean useImmersiveStatusBar() {
        return false;
    }

    /** A swipe to the right that starts at the left edge closes the screen. */
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeEnabled()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeStartX = ev.getX() < 24 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                swipeStartX = -1;
                finish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
