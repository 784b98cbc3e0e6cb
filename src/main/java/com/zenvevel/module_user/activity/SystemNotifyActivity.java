/*
 * Routed screen built entirely in code: one TextView showing the system-notify string becomes the
 * whole content view, with no layout file.
 */
package com.zenvevel.module_user.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.module_user.R;

/**
 * The system notifications page: a title only.
 */
@Route(path = "/user/systemNotify/activity")
public class SystemNotifyActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // The string resource is read at creation, so it follows the current locale.
        textView.setText(R.string.user_system_notify);
        setContentView(textView);
    }
}
