/*
 * with() wraps one activity in a new helper on each call; isGranted and request both act on that
 * activity alone.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests for one activity.
 */
public class PermissionHelper {

    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(String permission) {
        // Asks for one permission at a time with request code 1, so the result callback sees code
        // 1 for every permission asked.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
    }
}
