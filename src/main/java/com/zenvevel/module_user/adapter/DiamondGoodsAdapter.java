/*
 * Binds diamond packs to user_item_diamond_goods rows: the diamond count formatted into a string
 * resource, and the price shown as sent.
 */
package com.zenvevel.module_user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_user.R;

import model.DiamondGoods;

public class DiamondGoodsAdapter extends BaseQuickAdapter<DiamondGoods, BaseViewHolder> {

    public DiamondGoodsAdapter() {
        super(R.layout.user_item_diamond_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiamondGoods item) {
        // item.diamonds is the single format argument, so a 500-diamond pack fills the resource's
        // placeholder with 500.
        holder.setText(R.id.tv_goods_diamonds, getContext().getString(R.string.user_goods_diamonds, item.diamonds));
        holder.setText(R.id.tv_goods_price, item.price);
    }
}
