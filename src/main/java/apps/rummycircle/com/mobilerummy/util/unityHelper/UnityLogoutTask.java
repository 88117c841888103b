/*
 * Finishes the logout through the static UnityActivity.finishLogout once the Unity player has
 * unloaded; the passed activity is not used.
 */
package apps.rummycircle.com.mobilerummy.util.unityHelper;

import apps.rummycircle.com.mobilerummy.UnityActivity;

public class UnityLogoutTask implements UnityUnloadHelper{
    @Override
    public void unloadComplete(UnityActivity context) {
        UnityActivity.finishLogout();
    }
}
