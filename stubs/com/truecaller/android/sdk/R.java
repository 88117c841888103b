// Stand-in for the resource class of the Truecaller SDK (com.truecaller.android.sdk:truecaller-sdk), which Maven
// Central does not serve. The app reads only its white colour, which is the framework's white.
package com.truecaller.android.sdk;

public final class R {
    public static final class color {
        public static final int white = android.R.color.white;
    }
}
