/*
 * Routed screen that shows one string extra of its launching intent in a TextView made in code.
 */
package com.zenvevel.module_user.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * A user's page: shows the user id it was opened with.
 */
@Route(path = "/user/detail/activity")
public class UserDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // The id must be put under exactly "userStringId"; when the extra is absent the text is
        // null and the view stays empty.
        textView.setText(getIntent().getStringExtra("userStringId"));
        setContentView(textView);
    }
}
