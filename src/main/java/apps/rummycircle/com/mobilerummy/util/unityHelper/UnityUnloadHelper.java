/*
 * Callback that runs after the Unity player finishes unloading and receives the hosting
 * UnityActivity.
 */
package apps.rummycircle.com.mobilerummy.util.unityHelper;

import apps.rummycircle.com.mobilerummy.UnityActivity;

public interface UnityUnloadHelper {
    void unloadComplete(UnityActivity context);
}
