package messageevent;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A message was saved locally and is to be shown in its chat. */
public class LocalMessageSavedEvent {

    public IMMessage message;

    public LocalMessageSavedEvent(IMMessage message) {
        this.message = message;
    }
}
