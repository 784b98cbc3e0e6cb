package navigation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the open activities. register(Application) is called once from Application.onCreate.
 */
public class AppNavigator implements Application.ActivityLifecycleCallbacks {

    private static final AppNavigator INSTANCE = new AppNavigator();
    private static Application app;
    private final List<Activity> activities = new ArrayList<>();

    public static AppNavigator getInstance() {
        return INSTANCE;
    }

    public static void register(Application application) {
        app = application;
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static Application app() {
        return app;
    }

    /**
     * Closes every open screen. Called when navigation to a new screen has been handed over; that
     * screen is created afterwards, so it stays.
     */
    public void clear() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
