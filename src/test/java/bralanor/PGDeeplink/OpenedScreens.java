package bralanor.PGDeeplink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Records each activity the app creates, with the intent it was started with (in order). */
public final class OpenedScreens implements Application.ActivityLifecycleCallbacks {
    private final List<Intent> intents = new ArrayList<>();

    public static OpenedScreens of(Application app) {
        OpenedScreens screens = new OpenedScreens();
        app.registerActivityLifecycleCallbacks(screens);
        return screens;
    }

    /** The intent of the first activity of this class created since recording began, or null. */
    public Intent first(Class<? extends Activity> type) {
        for (Intent intent : intents) if (type.getName().equals(intent.getComponent().getClassName())) return intent;
        return null;
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { intents.add(activity.getIntent()); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
