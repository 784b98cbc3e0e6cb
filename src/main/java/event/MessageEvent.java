package event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A message changed and its row is to be replaced. */
public class MessageEvent {

    public IMMessage message;

    public MessageEvent(IMMessage message) {
        this.message = message;
    }
}
