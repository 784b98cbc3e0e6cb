package item;

/** A gift asked for in a chat message. */
public class GiftItem {
    public int giftId;
    public String giftName;
    public String giftIcon;
    public int price;
    public String animation;
    public int count;
    public String effect;
    public int giftType;
}
