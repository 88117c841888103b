// Stand-in for the game's own scripts (the C# side of the Unity export, compiled into the player), which no package
// registry serves. At the start of its first scene the game hands the host activity its callback, as its
// AndroidJavaProxy does: UnityActivity.setUnityCallback(IUnityCallback). The callback turns the interface and method
// ids of onExecute back into the names the game's bridge enum gives them (UnityAndroidEnumBridge on the app side) and
// delivers the value with UnityPlayer.UnitySendMessage to the game object of that name. Like AndroidJavaClass and
// AndroidJavaProxy it reaches the app by class name, through reflection.
package com.unity3d.player;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class GameScripts {
    private static final String HOST = "apps.rummycircle.com.mobilerummy.UnityActivity";
    private static final String ENUMS = "apps.rummycircle.com.mobilerummy.UnityAndroidEnumBridge";

    private GameScripts() { }

    static void start(UnityPlayerActivity activity) {
        if (activity.isFinishing() || !activity.getClass().getName().equals(HOST)) return;
        try {
            Class<?> callback = Class.forName(HOST.substring(0, HOST.lastIndexOf('.')) + ".IUnityCallback");
            Object proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (self, method, args) -> {
                if (method.getName().equals("onExecute")) {
                    deliver((Integer) args[0], (Integer) args[1], (String) args[2]);
                    return null;
                }
                if (method.getName().equals("toString")) return "GameScripts.callback";
                if (method.getName().equals("hashCode")) return System.identityHashCode(self);
                if (method.getName().equals("equals")) return self == args[0];
                return null;
            });
            Class.forName(HOST).getMethod("setUnityCallback", callback).invoke(null, proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the game's scripts cannot reach " + HOST, e);
        }
    }

    private static void deliver(int interfaceId, int methodId, String value) throws ReflectiveOperationException {
        Object target = null;
        for (Object id : Class.forName(ENUMS + "$INTERFACE_ID").getEnumConstants()) {
            if ((Integer) id.getClass().getMethod("getValue").invoke(id) == interfaceId) target = id;
        }
        String method = "#" + methodId;
        Class<?> methods = Class.forName(ENUMS + "$METHOD_ID");
        Field owner = methods.getDeclaredField("interfaceId");
        owner.setAccessible(true);
        Method number = methods.getMethod("getValue");
        for (Object id : methods.getEnumConstants()) {
            if (owner.get(id) == target && (Integer) number.invoke(id) == methodId) method = ((Enum<?>) id).name();
        }
        UnityPlayer.UnitySendMessage(target == null ? "#" + interfaceId : ((Enum<?>) target).name(), method, value);
    }
}
