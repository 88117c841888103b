package com.bralanor.onboarding;

import android.app.Activity;
import android.widget.TextView;

import launcher.Host;

/** What the onboarding module's tests share: its view ids (package com.bralanor.onboarding). */
public final class OnboardingTests {
    /** Prefix of the module's view ids in Host steps. */
    public static final String ID = "com.bralanor.onboarding:id/";

    private OnboardingTests() { }

    /** The text of one of the module's views on the screen. */
    public static String text(Activity screen, String id) {
        return ((TextView) Host.find(screen, ID + id)).getText().toString();
    }

    /** On the login screen, alice logs in with a password: her login id first, then the password. */
    public static void logInWithPassword(Host host, String password) throws Exception {
        host.step("tap:" + ID + "login_methodTV");
        host.step("type:" + ID + "emailEt=alice");
        host.step("tap:" + ID + "login_button");
        host.runUntil(null, 3_000);
        host.step("tap:" + ID + "btn_switch_to_passwordOrOtp");
        host.step("type:" + ID + "mobileEt=" + password);
        host.step("tap:" + ID + "registerBtn");
    }
}
