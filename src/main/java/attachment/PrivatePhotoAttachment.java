package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A photo of the contact; a locked one shows once bought. */
public class PrivatePhotoAttachment implements MsgAttachment {
    /** Diamonds that unlock one photo of the contact on screen, -1 while unknown. */
    public static int unlockPrice = -1;

    private final String photoId;
    private final String photoUrl;
    private final boolean locked;

    public PrivatePhotoAttachment(String photoId, String photoUrl, boolean locked) {
        this.photoId = photoId;
        this.photoUrl = photoUrl;
        this.locked = locked;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isLocked() {
        return locked;
    }
}
