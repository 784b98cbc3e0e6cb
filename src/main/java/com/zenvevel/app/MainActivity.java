/*
 * Hosts the chat list fragment, fetched through ARouter, as the window's whole content.
 */
package com.zenvevel.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The signed-in app: shows the message list.
 */
@Route(path = "/main/activity")
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            // Navigating to a fragment route makes ARouter return a new instance of the registered
            // class, here MessageListFragment.
            Fragment fragment = (Fragment) ARouter.getInstance().build("/chat/list/fragment").navigation();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
