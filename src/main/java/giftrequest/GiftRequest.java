/*
 * A user's string id and a gift id, posted as JSON by GiftSendApi.sendGift.
 */
package giftrequest;

public class GiftRequest {
    public String userStringId;
    public int giftId;
}
