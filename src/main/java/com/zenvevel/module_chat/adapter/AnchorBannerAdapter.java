/*
 * Binds each anchor to a banner page that shows the name and loads the avatar through Glide tied
 * to the given fragment. The chat and video buttons share one click handler, which reports the
 * anchor, its position and the tapped view to the listener, so the listener tells the two actions
 * apart by the view.
 */
package com.zenvevel.module_chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.zenvevel.module_chat.R;
import com.zenvevel.module_chat.databinding.ChatItemAnchorBannerBinding;

import java.util.List;

import user.UserInfo;

/**
 * The anchors shown to VIP users: avatar and name, with a chat and a video-call button.
 */
public class AnchorBannerAdapter extends BannerAdapter<UserInfo, AnchorBannerAdapter.Holder> {

    /**
     * Glide requests follow this fragment's lifecycle, so they stop when it does.
     */
    private final Fragment fragment;
    private OnAnchorClickListener listener;

    public AnchorBannerAdapter(List<UserInfo> list, Fragment fragment) {
        super(list);
        this.fragment = fragment;
    }

    public void setOnAnchorClickListener(OnAnchorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        return new Holder(ChatItemAnchorBannerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindView(Holder holder, UserInfo data, int position, int size) {
        Glide.with(fragment).load(data.getAvatar()).placeholder(R.mipmap.common_img_place_holder).into(holder.binding.ivAvatar);
        holder.binding.tvName.setText(data.getName());
        // The listener field is read at tap time, not at bind time, so setOnAnchorClickListener
        // must have been called before any button is tapped.
        View.OnClickListener click = v -> listener.onClick(data, position, v);
        holder.binding.ivChat.setOnClickListener(click);
        holder.binding.ivVideo.setOnClickListener(click);
    }

    public interface OnAnchorClickListener {
        void onClick(UserInfo userInfo, int position, View view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ChatItemAnchorBannerBinding binding;

        Holder(ChatItemAnchorBannerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
