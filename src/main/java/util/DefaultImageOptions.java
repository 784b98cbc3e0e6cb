package util;

import com.bumptech.glide.request.RequestOptions;
import com.zenvevel.module_common.R;

/**
 * Glide options: a placeholder while loading and on failure; avatars are round, with a placeholder
 * by gender ("2" is female).
 */
public class DefaultImageOptions {

    public static RequestOptions get() {
        return defaultOptions();
    }

    public static RequestOptions defaultOptions() {
        return new RequestOptions().placeholder(R.mipmap.common_img_place_holder).error(R.mipmap.common_img_place_holder);
    }

    public static RequestOptions avatarOptions(String gender) {
        int placeholder = "2".equals(gender) ? R.mipmap.common_avatar_female : R.mipmap.common_img_place_holder;
        return RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder);
    }
}
