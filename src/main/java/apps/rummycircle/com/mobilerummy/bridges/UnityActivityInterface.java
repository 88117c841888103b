/*
 * Supplies a Context for web views and runs actions on the activity's UI thread.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;

public interface UnityActivityInterface {
    Context getContextForWebview();
    void runOnActivityUIThread(Runnable action);
}
