package viewer;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture full screen in a dialog; a tap closes it.
 */
public class ImageViewer {

    public static void show(Activity activity, String url) {
        show(activity, null, url);
    }

    /**
     * The tapped thumbnail's picture stands in while the full picture loads.
     */
    public static void show(Activity activity, ImageView from, String url) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        Glide.with(activity).load(url).placeholder(from == null ? null : from.getDrawable()).into(image);
        dialog.show();
    }
}
