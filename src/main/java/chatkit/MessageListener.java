package chatkit;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import item.GiftItem;

/** What a chat row asks of its screen. */
public interface MessageListener {
    /** A question row that has not been answered yet. */
    void onShowQuestion(IMMessage message);

    /** A gift tapped in an ask-for-gift row. */
    void onSendAskedGift(GiftItem item);
}
