/*
 * Draws each gift of the given list into a chat_item_gift tile. The price is written as its plain
 * number with String.valueOf, and the icon is loaded through Glide with the adapter's context.
 */
package com.zenvevel.module_chat.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_chat.R;

import java.util.List;

import item.GiftItem;

/**
 * A gift tile: icon, name and price. Also the grid of the gift dialog.
 */
public class AskForTributeAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {

    public AskForTributeAdapter(List<GiftItem> gifts) {
        super(R.layout.chat_item_gift, gifts);
    }

    @Override
    protected void convert(BaseViewHolder holder, GiftItem gift) {
        holder.setText(R.id.tv_gift_name, gift.giftName).setText(R.id.tv_gift_price, String.valueOf(gift.price));
        // The icon request follows the lifecycle that Glide resolves from getContext.
        Glide.with(getContext()).load(gift.giftIcon).into((android.widget.ImageView) holder.getView(R.id.iv_gift_icon));
    }
}
