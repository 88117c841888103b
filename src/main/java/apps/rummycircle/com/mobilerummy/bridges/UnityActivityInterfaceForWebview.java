/*
 * Web-view host hooks: a Context, UI-thread dispatch, and the scene size and scale flag used for
 * screen scaling.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.content.Context;

public interface UnityActivityInterfaceForWebview {
    Context getContextForWebview();
    void runOnActivityUIThread(Runnable action);

    /**
     * Screen Scaling functions
     */
    Integer getSceneHeight();
    Integer getSceneWidth();
    Boolean useScale();
}
