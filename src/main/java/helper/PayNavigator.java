package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a payment link. There is no in-app browser, so both kinds of link go to the system viewer.
 */
public class PayNavigator {

    public static void open(Activity activity, String link, boolean external) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
