/*
 * Shows the team messages page as a single TextView built in code, with no layout file; start adds
 * no extras.
 */
package com.zenvevel.module_chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvevel.module_chat.R;

/**
 * The team messages page: a title only.
 */
public class TeamMsgActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamMsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created here rather than inflated, so the title string is its only content.
        TextView textView = new TextView(this);
        textView.setText(R.string.chat_list_team);
        setContentView(textView);
    }
}
