/*
 * Gift as the server returns it: GiftItem's fields plus extra.
 */
package model;

public class GiftInfo {
    public int giftId;
    public String giftName;
    public String giftIcon;
    public int price;
    public String animation;
    public int count;
    public String effect;
    public int giftType;
    public String extra;
}
