package call;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;

import json.JsonUtil;
import user.UserInfo;

/**
 * Stand-in: audio and video calls are a service and a device that can't be had here, so a call
 * opens the plain CallActivity screen. Type 2 is audio, 1 video.
 */
public class CallLauncher {

    public static void startCall(LifecycleOwner owner, Context context, UserInfo user, int type) {
        context.startActivity(new Intent(context, CallActivity.class)
                .putExtra("user", JsonUtil.toJson(user)).putExtra("type", type));
    }
}
