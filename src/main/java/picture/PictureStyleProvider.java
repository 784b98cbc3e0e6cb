/*
 * Builds the picker's UI style from its default, coloring the status bar with the chat module's
 * picture bar color.
 */
package picture;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.zenvevel.module_chat.R;

public class PictureStyleProvider {

    public static PictureSelectorUIStyle create(Context context) {
        PictureSelectorUIStyle style = PictureSelectorUIStyle.ofDefaultStyle();
        style.picture_statusBarBackgroundColor = ContextCompat.getColor(context, R.color.chat_media_picture_bar);
        // The title bar takes the same resolved int, so the two always match.
        style.picture_top_titleBarBackgroundColor = style.picture_statusBarBackgroundColor;
        return style;
    }
}
