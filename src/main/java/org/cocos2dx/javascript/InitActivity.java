package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import bralanor.utils.NativeUtil;

/**
 * Starts the app again from its first screen (the splash flow), as the account-link screen's
 * close button asks.
 */
public class InitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeUtil.launchSplashScreen(this);
        finish();
    }
}
