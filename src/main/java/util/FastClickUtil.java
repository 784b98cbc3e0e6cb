package util;

import android.os.SystemClock;

/**
 * Tells a tap that follows the previous one within 500 ms.
 */
public class FastClickUtil {

    private static long lastClick;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
