package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A call invitation; call type 1 is audio, any other video. A draft one stays hidden in the chat. */
public class CallAttachment implements MsgAttachment {
    private final int callType;
    private final boolean draft;

    public CallAttachment(int callType, boolean draft) {
        this.callType = callType;
        this.draft = draft;
    }

    public int getCallType() {
        return callType;
    }

    public boolean isDraft() {
        return draft;
    }
}
