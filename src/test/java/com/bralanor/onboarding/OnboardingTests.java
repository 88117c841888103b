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
}
