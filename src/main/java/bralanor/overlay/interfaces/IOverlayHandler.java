package bralanor.overlay.interfaces;

import android.app.Activity;

/**
 * Overlay operations. The method names are the ones in OverlayTransaction.OperationType, which
 * replays the last operation by name.
 */
public interface IOverlayHandler {
    void createOverlayWithURL(Activity activity, String overlayType, String url);

    void destroyOverlayIfExists();

    void minimizeOverlay();

    void maximizeOverlay();

    void setData(String dataKey, String dataValue);
}
