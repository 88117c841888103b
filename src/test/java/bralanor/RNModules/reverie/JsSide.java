package bralanor.RNModules.reverie;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bralanor.RNModules.reverie.rnbridge.NativeCommunicationPackage;
import bralanor.RNModules.reverie.view.MainActivity;
import launcher.Host;

/**
 * The React Native bridge's part, which cannot run here (no JS engine): the context the host's
 * packages build their native modules with, calls into the modules' @ReactMethods with callbacks,
 * and the events the modules emit to JS (RCTDeviceEventEmitter.emit), recorded as "name payload".
 */
public final class JsSide extends ReactApplicationContext {
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, NativeModule> modules = new HashMap<>();

    /** The modules that MainActivity's React instance manager gets from NativeCommunicationPackage. */
    public JsSide(MainActivity host) throws ReflectiveOperationException {
        super(host.getApplicationContext());
        Field manager = MainActivity.class.getDeclaredField("mReactInstanceManager");
        manager.setAccessible(true);
        for (ReactPackage p : ((com.facebook.react.ReactInstanceManager) manager.get(host)).getPackages()) {
            if (p instanceof NativeCommunicationPackage) {
                for (NativeModule m : p.createNativeModules(this)) modules.put(m.getName(), m);
            }
        }
        onHostResume(host);
    }

    /** The JS app's first call: whether it was switched to from the lobby (this ends the switch). */
    public JsSide started() {
        ((bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule) modules.get("NativeCommunication"))
                .communicate("DECIDE_SWITCH", "", new Answer(), new Answer());
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        return (T) modules.get(name);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("emit")) events.add(args[0] + " " + args[1]);
            return null;
        }));
    }

    /** Runs the app until JS got an event containing the text. */
    public String awaitEvent(Host host, String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            synchronized (events) {
                for (String e : events) if (e.contains(text)) return e;
            }
            host.runUntil(null, 50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("JS got no event with " + text + ": " + events);
    }

    /** A JS callback: records each call's arguments. */
    public static final class Answer implements Callback {
        public final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void invoke(Object... args) {
            calls.add(Arrays.asList(args));
        }

        public List<Object> last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        public List<Object> await(Host host, long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            while (calls.isEmpty() && System.currentTimeMillis() < end) host.runUntil(null, 50);
            return last();
        }
    }

    /** The lobby's switch to the React Native side as Unity's C# makes it. */
    public static MainActivity switchFromLobby(Host host) throws Exception {
        apps.rummycircle.com.mobilerummy.bridges.NavigationBridge.switchToReverieApp("{\"initiation_point\":\"lobby\"}");
        Activity main = host.runUntil(MainActivity.class, 10_000);
        if (!(main instanceof MainActivity)) throw new AssertionError("no MainActivity: " + main);
        return (MainActivity) main;
    }
}
