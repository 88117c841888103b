/*
 * Holds only a private log tag; the class defines no behaviour.
 */
package bralanor.FCMNotification;

public class RummyCircleInstanceIDListenerService {
	private static final String TAG = "InstanceIDListener";

}
