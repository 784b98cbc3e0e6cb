package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The other side asks for a video call. */
public class CallNotifyAttachment implements MsgAttachment {
}
