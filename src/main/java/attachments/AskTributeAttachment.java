package attachments;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

import item.GiftItem;

/** The other side asks for one of these gifts. */
public class AskTributeAttachment implements MsgAttachment {
    private final List<GiftItem> gifts;

    public AskTributeAttachment(List<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public List<GiftItem> getGifts() {
        return gifts;
    }
}
