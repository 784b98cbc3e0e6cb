/*
 * Shows the extra input actions, each with its title text and icon resource; the list starts empty
 * and the caller supplies the items later.
 */
package com.zenvevel.module_chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_chat.R;

import item.InputMoreItem;

public class InputMoreAdapter extends BaseQuickAdapter<InputMoreItem, BaseViewHolder> {

    public InputMoreAdapter() {
        super(R.layout.chat_item_input_more);
    }

    @Override
    protected void convert(BaseViewHolder holder, InputMoreItem item) {
        holder.setText(R.id.tv_more_title, item.title).setImageResource(R.id.iv_more_icon, item.iconRes);
    }
}
