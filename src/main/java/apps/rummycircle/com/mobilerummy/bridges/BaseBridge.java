/*
 * Base for the bridges, holding one static Messenger and bound flag shared by every subclass and
 * set through setUpMessengerService.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.os.Messenger;

public abstract class BaseBridge {
    static Messenger mService;
    static boolean bound;

    public void setUpMessengerService(Boolean isServiceBound, Messenger messenger) {
        bound = isServiceBound;
        mService = messenger;
    }

    public static boolean isServiceConnected() {
        return bound && mService != null;
    }
}
