/*
 * Names a React Native module after its constructor argument, which subclasses may override, and
 * reports its screen type as MEC_LOBBY.
 */
package bralanor.pc.base

import com.facebook.react.bridge.ReactContextBaseJavaModule

import bralanor.PGDeeplink.screen.Screen
import bralanor.PGDeeplink.screen.ScreenType

open class BaseReactNativeBridge(val bridgeName: String): ReactContextBaseJavaModule(), Screen {

    open override fun getName(): String = bridgeName

    override fun getScreenType(): ScreenType {
        return ScreenType.MEC_LOBBY
    }

}
