/*
 * Supplies the React instance with three native modules and no view managers. Only the first
 * module is handed the activity that built the package; the two game bridges get just the React
 * context.
 */
package bralanor.RNModules.reverie.rnbridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.carrom.CarromReactNativeBridge;
import bralanor.pc.PCReactNativeBridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the MEC lobby's native modules: NativeCommunication, which keeps the hosting
 * MainActivity, and the Carrom and PC (snakes and ladders, poker) game bridges.
 */
public class NativeCommunicationPackage implements ReactPackage {

    /**
     * Kept so that each NativeCommunicationModule this package creates can reach the activity that
     * hosts it.
     */
    private final MainActivity mainActivity;

    public NativeCommunicationPackage(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call creates a fresh module of each kind on the given React context.
        return Arrays.<NativeModule>asList(new NativeCommunicationModule(reactContext, mainActivity),
                new CarromReactNativeBridge(reactContext),
                new PCReactNativeBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Nothing here draws native views, so no view managers are registered.
        return Collections.emptyList();
    }
}
