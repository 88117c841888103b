/*
 * Keeps the initiation point it is built with and, once Unity has unloaded, passes it to
 * NavigationBridge.switchToReverieAppInternal; the activity argument is not used.
 */
package apps.rummycircle.com.mobilerummy.util.unityHelper;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

public class UntiySwitchToRNTask implements UnityUnloadHelper {
    /**
     * Passed unchanged to the navigation bridge, so it is null there if the constructor was given
     * null.
     */
    String initiationPoint;

    public UntiySwitchToRNTask(String initiation){
        this.initiationPoint = initiation;
    }

    @Override
    public void unloadComplete(UnityActivity context) {
        NavigationBridge.switchToReverieAppInternal(initiationPoint);
    }
}
