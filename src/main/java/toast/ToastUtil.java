package toast;

import android.content.Context;
import android.widget.Toast;

import navigation.AppNavigator;

/**
 * Short toasts. error and warning return the toast for the caller to show.
 */
public class ToastUtil {

    public static Toast error(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(int stringRes) {
        Toast.makeText(AppNavigator.app(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
