package com.zenvevel.module_chat.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import bean.Advertisement;

public class AdvertisementBannerAdapter extends BannerAdapter<Advertisement, AdvertisementBannerAdapter.Holder> {

    private final Fragment fragment;

    public AdvertisementBannerAdapter(List<Advertisement> list, Fragment fragment) {
        super(list);
        this.fragment = fragment;
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindView(Holder holder, Advertisement data, int position, int size) {
        Glide.with(fragment).load(data.image).into((ImageView) holder.itemView);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
