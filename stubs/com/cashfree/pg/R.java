// Stand-in for the resource class of the Cashfree PG SDK (com.cashfree.pg:android-sdk), which Maven Central does not
// serve. The app reads only the snackbar view ids that the SDK takes from the Material components library.
package com.cashfree.pg;

public final class R {
    public static final class id {
        public static final int snackbar_action = com.google.android.material.R.id.snackbar_action;
        public static final int snackbar_text = com.google.android.material.R.id.snackbar_text;
    }
}
