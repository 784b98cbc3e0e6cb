/*
 * Reads the callee from the "user" extra as JSON and fills name, avatar and call-type text from
 * it. Type 2 shows the audio text and any other value shows video; the hang-up button just
 * finishes the screen.
 */
package call;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.zenvevel.module_base.activity.BaseActivity;
import com.zenvevel.module_chat.R;
import com.zenvevel.module_common.databinding.CallActivityBinding;

import json.JsonUtil;
import user.UserInfo;

/**
 * Stand-in call screen: shows whom it calls and whether by voice or video; hanging up closes it.
 */
public class CallActivity extends BaseActivity<CallActivityBinding> {

    @Override
    public CallActivityBinding createBinding() {
        return CallActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = JsonUtil.fromJson(getIntent().getStringExtra("user"), UserInfo.class);
        binding.tvCallName.setText(user.getName());
        // With no "type" extra the default 1 applies, so the video text is shown.
        binding.tvCallType.setText(getIntent().getIntExtra("type", 1) == 2 ? R.string.chat_media_calling_audio : R.string.chat_media_calling_video);
        Glide.with(this).load(user.getAvatar()).into(binding.ivCallAvatar);
        binding.btnCallHangUp.setOnClickListener(v -> finish());
    }
}
