// Stand-in for the native module of react-native-exception-handler (npm), which Maven Central does not serve. It
// keeps the activity that a native crash is shown in; with no JavaScript engine running here it is never asked
// to show one.
package com.masteratul.exceptionhandler;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ReactNativeExceptionHandlerModule extends ReactContextBaseJavaModule {
    private static Class<? extends Activity> errorScreenActivityClass;

    public ReactNativeExceptionHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void replaceErrorScreenActivityClass(Class<? extends Activity> activityClass) {
        errorScreenActivityClass = activityClass;
    }

    @Override
    public String getName() {
        return "ReactNativeExceptionHandler";
    }
}
