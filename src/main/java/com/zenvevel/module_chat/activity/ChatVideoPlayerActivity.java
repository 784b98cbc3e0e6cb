/*
 * Opens a full-screen player for the local file of a video message. start passes the attachment's
 * path as the "path" extra, and onCreate hands that path to the VideoView and starts playback at
 * once, with a MediaController for pause and seek.
 */
package com.zenvevel.module_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_chat.databinding.ChatMediaVideoPlayerActivityBinding;

/**
 * Plays the file of a video message.
 */
public class ChatVideoPlayerActivity extends BaseActivity<ChatMediaVideoPlayerActivityBinding> {

    public static void start(Activity activity, IMMessage message) {
        // The message's attachment must be a FileAttachment, or the cast throws
        // ClassCastException; only its path string travels in the intent.
        activity.startActivity(new Intent(activity, ChatVideoPlayerActivity.class)
                .putExtra("path", ((FileAttachment) message.getAttachment()).getPath()));
    }

    @Override
    public ChatMediaVideoPlayerActivityBinding createBinding() {
        return ChatMediaVideoPlayerActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.videoView.setMediaController(new MediaController(this));
        binding.videoView.setVideoPath(getIntent().getStringExtra("path"));
        binding.videoView.start();
    }
}
