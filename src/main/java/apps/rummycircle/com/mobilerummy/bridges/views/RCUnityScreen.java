/*
 * Implements Screen by always reporting ScreenType.LOBBY, with no state or other behavior.
 */
package apps.rummycircle.com.mobilerummy.bridges.views;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;

public class RCUnityScreen implements Screen {
    @Override
    public ScreenType getScreenType() {
        return ScreenType.LOBBY;
    }
}
