/*
 * Shows a chat contact's settings with a block action. start serialises the UserInfo to JSON in
 * the "user" extra, and onCreate parses it into contact and titles the action bar with the
 * contact's name. A tap on the block text calls the backend, and only a successful answer
 * broadcasts the block and closes the screen.
 */
package com.zenvevel.module_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_base.view.SuperActionBar;
import com.zenvevel.module_chat.R;
import com.zenvevel.module_chat.databinding.ChatSocialSettingActivityBinding;
import com.zenvevel.module_common.api.ApiCallback;

import org.greenrobot.eventbus.EventBus;

import event.BlockUserEvent;
import http.HttpResponse;
import json.JsonUtil;
import network.ApiClient;
import response.ApiResponse;
import user.UserInfo;

/**
 * Settings of one chat contact. Blocking tells the open screens through BlockUserEvent: the chat
 * closes and the message list drops the contact.
 */
public class SocialSettingActivity extends BaseActivity<ChatSocialSettingActivityBinding> {

    /**
     * Filled in onCreate from the intent extra, so it is null before that.
     */
    public UserInfo contact;

    public static void start(Activity activity, UserInfo user) {
        Intent intent = new Intent(activity, SocialSettingActivity.class);
        intent.putExtra("user", JsonUtil.toJson(user));
        activity.startActivity(intent);
    }

    @Override
    public ChatSocialSettingActivityBinding createBinding() {
        return ChatSocialSettingActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = JsonUtil.fromJson(getIntent().getStringExtra("user"), UserInfo.class);
        getSuperActionBar().setTitleWithBack(contact.getName(), R.drawable.super_action_bar_back_white_bg, new SuperActionBar.DefaultClickListener());
        binding.tvBlock.setOnClickListener(v -> block());
    }

    private void block() {
        // Only success is handled here; on an error the callback's base methods run and the screen
        // stays open, so the user can tap again.
        ApiClient.blockUser(this, contact.getUserStringId(), new ApiCallback<ApiResponse<Void>>(this) {
            @Override
            public void onSuccess(HttpResponse<ApiResponse<Void>> response) {
                super.onSuccess(response);
                // Posted with the same string id that was sent to blockUser.
                EventBus.getDefault().post(new BlockUserEvent(contact.getUserStringId()));
                finish();
            }
        });
    }
}
