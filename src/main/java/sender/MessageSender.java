package sender;

import android.app.Activity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/** Hands chat messages to the IM service; the status observer then reports how the send went. */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void send(IMMessage message, String account, boolean resend, Activity activity) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend);
    }

    /** The file travels as the message's attachment. */
    public void sendImage(IMMessage message, String account, boolean resend, Activity activity, File file) {
        send(message, account, resend, activity);
    }

    public void sendAudio(IMMessage message, String account, boolean resend, Activity activity, File file, long duration) {
        send(message, account, resend, activity);
    }
}
