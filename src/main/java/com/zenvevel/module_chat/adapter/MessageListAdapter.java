/*
 * Binds each conversation row from a SessionItem, reading the profile from its userInfo and the
 * last message, time and unread count from its RecentContact.
 */
package com.zenvevel.module_chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zenvevel.module_chat.R;

import session.SessionItem;
import util.TimeFormatter;

/**
 * The conversations: contact's avatar and name, last message (its text, else its type), time and unread count.
 */
public class MessageListAdapter extends BaseQuickAdapter<SessionItem, BaseViewHolder> {

    public MessageListAdapter() {
        super(R.layout.chat_item_message_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SessionItem item) {
        RecentContact contact = item.recentContact;
        ImageView avatar = holder.getView(R.id.ivAvatar);
        // The avatar shows the shared placeholder until Glide finishes loading.
        Glide.with(getContext()).load(item.userInfo.getAvatar()).placeholder(R.mipmap.common_img_place_holder).into(avatar);
        int unread = contact.getUnreadCount();
        // Non-text messages show the enum name in brackets, so an image message reads "[image]".
        // Counts above 99 read "99+", so 150 shows "99+" and 7 shows "7"; a count of 0 or less
        // hides the badge.
        holder.setText(R.id.tvName, item.userInfo.getName())
                .setText(R.id.tvContent, contact.getMsgType() == MsgTypeEnum.text ? contact.getContent() : "[" + contact.getMsgType().name() + "]")
                .setText(R.id.tvTime, TimeFormatter.format(contact.getTime(), true))
                .setText(R.id.tvUnread, unread > 99 ? "99+" : String.valueOf(unread))
                .setGone(R.id.tvUnread, unread <= 0);
    }
}
