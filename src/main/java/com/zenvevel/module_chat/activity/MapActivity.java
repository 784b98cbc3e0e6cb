/*
 * Shows a contact's name in a title and the contact's avatar on a map screen. start carries the
 * contact as a JSON string in the "user" extra, and onCreate parses it back into a UserInfo.
 */
package com.zenvevel.module_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_chat.R;
import com.zenvevel.module_chat.databinding.ChatMediaMapActivityBinding;

import json.JsonUtil;
import user.UserInfo;

/**
 * Stand-in for the map screen: a map service can't be had here, so it shows the contact on a
 * placeholder map.
 */
public class MapActivity extends BaseActivity<ChatMediaMapActivityBinding> {

    public static void start(Activity activity, String userJson, IMMessage message) {
        activity.startActivity(new Intent(activity, MapActivity.class).putExtra("user", userJson));
    }

    @Override
    public ChatMediaMapActivityBinding createBinding() {
        return ChatMediaMapActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is the JSON that the caller of start supplied. The name fills the
        // chat_media_map_of format, and the avatar loads through Glide tied to this activity's
        // lifecycle.
        UserInfo user = JsonUtil.fromJson(getIntent().getStringExtra("user"), UserInfo.class);
        binding.tvMapTitle.setText(getString(R.string.chat_media_map_of, user.getName()));
        Glide.with(this).load(user.getAvatar()).into(binding.ivMapAvatar);
    }
}
