/*
 * Adapts banner items for ImageBannerAdapter, which gets each item's picture address from image(),
 * here the item's image field.
 */
package com.zenvevel.module_user.adapter;

import android.app.Activity;

import com.zenvevel.module_common.adapter.ImageBannerAdapter;

import java.util.List;

import banner.BannerItem;

public class GoodBannerAdapter extends ImageBannerAdapter<BannerItem> {

    public GoodBannerAdapter(List<BannerItem> list, Activity activity) {
        super(list);
    }

    @Override
    protected String image(BannerItem data) {
        return data.image;
    }
}
