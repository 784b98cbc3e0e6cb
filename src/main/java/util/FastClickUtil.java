package util;

import android.os.SystemClock;

import navigation.AppNavigator;

/**
 * Tells a tap that follows the previous one within 500 ms.
 */
public class FastClickUtil {

    private static long lastClick;
    /** The application of the last tap: a new application starts afresh. */
    private static Object lastApp;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastApp != null && lastApp == AppNavigator.app() && now - lastClick < 500;
        lastClick = now;
        lastApp = AppNavigator.app();
        return fast;
    }
}
