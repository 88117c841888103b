package launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: Robolectric has created the Application from the manifest; this
 * starts the stand-in game server, points the app at it, starts the manifest's LAUNCHER activity
 * (or the activity named by -Dstart.activity), runs the main looper, follows each activity the app
 * starts, and for each screen prints its visible text and saves a PNG under target/screens.
 * -Dstart.steps takes taps and typed values, run in order on the screen showing at that moment:
 * "type:view_id=text", "tap:view_id", "back".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int screens;

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer();
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // a device on which the user has granted what the first run asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.POST_NOTIFICATIONS);
            System.out.println("== Application: " + app.getClass().getName());
            String named = System.getProperty("start.activity", "");
            Intent intent = named.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setComponent(new ComponentName(app, named));
            intent.putExtra("build_mode", "BUILD_WITH_URL").putExtra("setup_string", server.url());
            Activity current = follow(launch(intent));
            for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
                if (step.isEmpty()) continue;
                System.out.println("== step " + step);
                run(current, step);
                current = follow(current);
            }
            System.out.println("== requests to the stand-in server: " + server.requests());
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the looper until no new activity is started, showing each screen on the way. */
    private Activity follow(Activity current) throws Exception {
        while (true) {
            for (int i = 0; i < 50; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            show(current);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> c : started) {
                    if (c.get() == current && current.isFinishing()) System.out.println("(finished)");
                }
                return current;
            }
            if (next.getComponent() == null) {
                System.out.println("== started outside the app: " + next);
                continue;
            }
            current = launch(next);
        }
    }

    private void run(Activity activity, String step) {
        if (step.equals("back")) {
            activity.onBackPressed();
            return;
        }
        String[] parts = step.split(":", 2);
        String[] target = parts[1].split("=", 2);
        int id = activity.getResources().getIdentifier(target[0], "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + target[0] + " on " + activity);
        if (parts[0].equals("type")) ((TextView) view).setText(target[1]);
        else view.performClick();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + (++screens) + ": " + activity.getClass().getName());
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
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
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
