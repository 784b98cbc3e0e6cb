/*
 * Shows advertisement images in a banner by telling the shared image banner which field holds each
 * advertisement's image source.
 */
package com.zenvevel.module_chat.adapter;

import androidx.fragment.app.Fragment;

import com.zenvevel.module_common.adapter.ImageBannerAdapter;

import java.util.List;

import bean.Advertisement;

public class AdvertisementBannerAdapter extends ImageBannerAdapter<Advertisement> {

    public AdvertisementBannerAdapter(List<Advertisement> list, Fragment fragment) {
        super(list);
    }

    @Override
    protected String image(Advertisement data) {
        return data.image;
    }
}
