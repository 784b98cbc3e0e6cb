/*
 * Supplies banner pages that each hold one full-size ImageView. Subclasses only say through image
 * which picture an item shows, and onBindView loads it into the page with the shared placeholder.
 */
package com.zenvevel.module_common.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.zenvevel.module_common.R;

import java.util.List;

/** A banner page per item, showing the item's image (Glide follows the page's activity or fragment). */
public abstract class ImageBannerAdapter<T> extends BannerAdapter<T, ImageBannerAdapter.Holder> {

    protected ImageBannerAdapter(List<T> list) {
        super(list);
    }

    protected abstract String image(T data);

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each image fill its page, and CENTER_CROP fills it
        // without distortion by trimming the overflow.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindView(Holder holder, T data, int position, int size) {
        Glide.with(holder.itemView).load(image(data)).placeholder(R.mipmap.common_img_place_holder).into((ImageView) holder.itemView);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
