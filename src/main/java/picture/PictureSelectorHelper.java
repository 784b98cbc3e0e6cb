/*
 * applyConfig sets the engine, the grid width and the GIF filter on a caller's selection model and
 * returns what the chained setters return, so callers keep configuring it. Every image view the
 * picker fills loads through the same Glide engine.
 */
package picture;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The settings every picture pick shares: Glide shows the pictures, 4 per row, no GIFs.
 */
public class PictureSelectorHelper {

    public static PictureSelectionModel applyConfig(PictureSelectionModel model) {
        // GLIDE, though declared below, is a static field set when the class loads, so it is ready
        // here.
        return model.imageEngine(GLIDE).imageSpanCount(4).isGif(false);
    }

    private static final ImageEngine GLIDE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Long pictures load into the plain ImageView too; this overload uses neither
            // longImageView nor callback.
            loadImage(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }
    };
}
