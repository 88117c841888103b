// Stand-in for the Unity player's host activity (com.unity3d.player.UnityPlayerActivity of a Unity Android export),
// which no package registry serves. It hosts a UnityPlayer view and reports the player's unload to the activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /** Called on the main thread once UnityPlayer.unload() has finished. */
    public void onUnityPlayerUnloaded() {
    }
}
