// Stand-in for the Unity player view (com.unity3d.player.UnityPlayer of a Unity Android export), which no package
// registry serves. No game engine runs in it: it is the empty view the lobby activity shows, and unloading it
// reports back to its activity the way the engine does, on the main thread after the call returns.
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private final UnityPlayerActivity activity;
    private boolean quit;

    public UnityPlayer(UnityPlayerActivity activity) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void unload() {
        if (!quit) {
            new Handler(Looper.getMainLooper()).post(activity::onUnityPlayerUnloaded);
        }
    }

    public void quit() {
        quit = true;
    }
}
