// Stand-in for the Unity player view (com.unity3d.player.UnityPlayer of a Unity Android export), which no package
// registry serves. No game engine runs in it: it is the view the lobby activity shows, with a plain placeholder
// where the game would draw; unloading it reports back to its activity the way the engine does, on the main thread
// after the call returns. UnitySendMessage is the engine's way into the game's scripts: here it prints and records
// each message ("GameObject.method(message)"), and GameScripts (the game's C# side) routes the app's answers to it.
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final List<String> messages = new ArrayList<>();
    private final UnityPlayerActivity activity;
    private boolean quit;

    public UnityPlayer(UnityPlayerActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
        TextView placeholder = new TextView(activity);
        placeholder.setText("Unity player (stand-in): the game draws here");
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // the engine starts the first scene once the activity is up; its scripts register with the host
        new Handler(Looper.getMainLooper()).post(() -> GameScripts.start(activity));
    }

    public void unload() {
        if (!quit) {
            new Handler(Looper.getMainLooper()).post(activity::onUnityPlayerUnloaded);
        }
    }

    public void quit() {
        quit = true;
    }

    /** Sends a message to a method of a game object in the running scene. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity <- " + line);
    }

    /** Every message sent so far, oldest first: what a test reads to see what Unity got. */
    public static List<String> messages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
