/*
 * Immutable gift data from the chat, set once through a constructor. Only the name, the icon and
 * the description can be read back.
 */
package attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** A gift given in the chat. */
public class GiftAttachment2 implements MsgAttachment {
    private final String giftName;
    private final String giftIcon;
    private final int giftId;
    private final int price;
    private final String animation;
    private final int count;
    private final String effect;
    private final int giftType;
    private final String description;

    public GiftAttachment2(String giftName, String giftIcon, int giftId, int price, String animation, int count, String effect, int giftType, String description) {
        this.giftName = giftName;
        this.giftIcon = giftIcon;
        this.giftId = giftId;
        this.price = price;
        this.animation = animation;
        this.count = count;
        this.effect = effect;
        this.giftType = giftType;
        this.description = description;
    }

    /**
     * The shorter form leaves description null, so getDescription returns null for gifts built
     * this way.
     */
    public GiftAttachment2(String giftName, String giftIcon, int giftId, int price, String animation, int count, String effect, int giftType) {
        this(giftName, giftIcon, giftId, price, animation, count, effect, giftType, null);
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getDescription() {
        return description;
    }
}
