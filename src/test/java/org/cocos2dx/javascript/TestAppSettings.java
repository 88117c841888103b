package org.cocos2dx.javascript;

import java.io.File;

/**
 * Robolectric uses this in place of the manifest's AppSettings (its "Test" + name convention). It
 * only does the device's part before the app's own onCreate: an installed app always has a native
 * library folder, which Robolectric leaves unset and SoLoader.init reads, and install-source
 * information (here: installed from a file, by no store). On a device the WebView provider also lets
 * CookieSyncManager.getInstance work once a WebView exists; Robolectric needs createInstance. And
 * each test's application starts as a new process would, with no WorkManager from the last one.
 */
public class TestAppSettings extends AppSettings {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
        org.robolectric.Shadows.shadowOf(getPackageManager()).setInstallSourceInfo(getPackageName(), null, null);
        android.webkit.CookieSyncManager.createInstance(this);
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        super.onCreate();
    }
}
