/*
 * Binds each blocked user to a user_item_blocked row: the name as text and the avatar loaded
 * through Glide.
 */
package com.zenvevel.module_user.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenvevel.module_user.R;

import block.BlockedUser;

public class UserBlockRVAdapter extends BaseQuickAdapter<BlockedUser, BaseViewHolder> {

    /**
     * Glide.with ties the image loads to this context's lifecycle when it is an activity.
     */
    private final Context context;

    public UserBlockRVAdapter(Context context) {
        super(R.layout.user_item_blocked);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BlockedUser item) {
        holder.setText(R.id.tv_blocked_name, item.name);
        // The placeholder shows until the avatar image has loaded.
        Glide.with(context).load(item.avatar).placeholder(R.mipmap.common_img_place_holder).into((android.widget.ImageView) holder.getView(R.id.iv_blocked_avatar));
    }
}
