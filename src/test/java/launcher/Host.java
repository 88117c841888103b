package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.GameServer;

/**
 * The host's part, under Robolectric, and no more: starts activities the way the system would
 * (the launch intent pointed at the stand-in server), runs the main looper with its clock in step
 * with real time, follows each activity the app starts, and takes finished activities down.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final Map<Activity, Object[]> askedBy = new HashMap<>(); // started for a result -> {caller, intent}
    /** Intents the app started for other apps (e.g. a UPI app), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private boolean printing;
    private int screens;

    public Host() {
        // a device on which the user has granted what the first run asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        addOnboardingResources(app);
    }

    /**
     * The onboarding module's resources (package com.bralanor.onboarding, id 0x7d, built by
     * build-tools/onboarding-res.sh) beside the app's, as the system adds an installed split's APK.
     */
    public static void addOnboardingResources(Application app) {
        try (java.io.InputStream in = Host.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            java.util.Properties config = new java.util.Properties();
            config.load(in);
            String apk = config.getProperty("onboarding_resource_apk");
            if (apk != null && app.getResources().getIdentifier("com.bralanor.onboarding:layout/activity_login", null, null) == 0) {
                android.content.res.AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), apk);
            }
        } catch (Exception e) {
            throw new IllegalStateException("onboarding resources", e);
        }
    }

    public Host printing() {
        printing = true;
        return this;
    }

    /**
     * The manifest's LAUNCHER activity, or the named one, told to use the stand-in server.
     * NetworkManager reads its base URL when its class is first used, which in a new process is
     * after NativeUtil.setEnvironment has read this setup string; one JVM loads the class once.
     */
    public Intent launchIntent(GameServer server, String activity) {
        bralanor.network.NetworkManager.BASE_URL = server.url();
        Intent intent = activity == null || activity.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setComponent(new ComponentName(app, activity));
        return intent.putExtra("build_mode", "BUILD_WITH_URL").putExtra("setup_string", server.url());
    }

    public Activity start(Intent intent) throws Exception {
        return follow(launch(intent, false), 10_000, null);
    }

    /** Runs the app until an activity of the given class is showing, or the time is up. */
    public Activity runUntil(Class<? extends Activity> wanted, long millis) throws Exception {
        return follow(current(), millis, wanted);
    }

    public Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private Activity launch(Intent intent, boolean byTheApp) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity previous = current();
        ActivityController<? extends Activity> existing = byTheApp ? reorderable(intent, type) : null;
        if (existing != null) { // the app's FLAG_ACTIVITY_REORDER_TO_FRONT: its running instance comes forward with the intent
            if (previous != existing.get()) {
                if (!previous.isFinishing()) {
                    running.get(running.size() - 1).pause().stop();
                    stopped.add(running.get(running.size() - 1));
                }
                running.remove(existing);
                running.add(existing);
                if (stopped.remove(existing)) existing.restart().start().resume();
            }
            existing.newIntent(intent);
            return existing.get();
        }
        if (previous != null && !previous.isFinishing()) {
            ActivityController<? extends Activity> below = running.get(running.size() - 1);
            below.pause().stop();
            stopped.add(below);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    private ActivityController<? extends Activity> reorderable(Intent intent, Class<? extends Activity> type) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0) return null;
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get().getClass() == type && !controller.get().isFinishing()) return controller;
        }
        return null;
    }

    private Activity follow(Activity current, long millis, Class<? extends Activity> wanted) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis() - 20;
        while (System.currentTimeMillis() < end) {
            if (wanted != null && wanted.isInstance(current) && !current.isFinishing()) break;
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS); // as much time as really passed, on a busy machine too
            last = now;
            Thread.sleep(20);
            takeDownFinished();
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (next == null) continue;
            if (next.getComponent() == null) {
                if (printing) System.out.println("== started outside the app: " + next);
                outside.add(next);
                continue;
            }
            if (printing) show(current);
            Activity caller = current(); // the screen showing asked, not one that has finished since
            current = launch(next, true);
            if (started != null && started.intent == next && started.requestCode >= 0 && caller != null) askedBy.put(current, new Object[] {caller, next});
        }
        takeDownFinished();
        if (printing) show(current());
        return current();
    }

    private void takeDownFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                if (stopped.remove(controller)) controller.destroy();
                else controller.pause().stop().destroy();
                running.remove(controller);
                Object[] asked = askedBy.remove(controller.get());
                if (asked != null) { // the system hands the result back to the activity that asked
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], finished.getResultCode(), finished.getResultIntent());
                }
            }
        }
        if (!running.isEmpty()) {
            ActivityController<? extends Activity> top = running.get(running.size() - 1);
            if (stopped.remove(top)) top.restart().start().resume();
        }
    }

    /** One step a person would take on the screen showing: "type:view_id=text", "tap:view_id" or "back". */
    public void step(String step) {
        Activity activity = current();
        if (step.equals("back")) {
            activity.onBackPressed();
            return;
        }
        String[] parts = step.split(":", 2);
        String[] target = parts[1].split("=", 2);
        View view = find(activity, target[0]);
        if (parts[0].equals("type")) ((TextView) view).setText(target[1]);
        else view.performClick();
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + activity);
        return view;
    }

    /** Prints the screen's visible text and saves a PNG of it under target/screens. */
    public void show(Activity activity) throws Exception {
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) System.out.println("   " + text);
        File dir = new File("target/screens");
        dir.mkdirs();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [saved " + png + "]");
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String name = "";
            try {
                if (view.getId() > 0) name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // an id made in code
            }
            if (text.length() > 0 || hint != null) {
                texts.add((name.isEmpty() ? "" : "[" + name + "] ") + (text.length() > 0 ? text : "(" + hint + ")"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
