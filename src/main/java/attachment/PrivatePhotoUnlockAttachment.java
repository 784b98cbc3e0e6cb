package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Tells the other side that the photo of message messageUuid was bought. */
public class PrivatePhotoUnlockAttachment implements MsgAttachment {
    public final String messageUuid;
    public final String unlockInfo;
    public final int buyDiamonds;

    public PrivatePhotoUnlockAttachment(String messageUuid, String unlockInfo, int buyDiamonds) {
        this.messageUuid = messageUuid;
        this.unlockInfo = unlockInfo;
        this.buyDiamonds = buyDiamonds;
    }
}
