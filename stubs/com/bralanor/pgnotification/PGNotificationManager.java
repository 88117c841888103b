// Stand-in for the part of the maker's separate notification SDK module (pgnotification) that the
// tree lacks (the tree has only pgnotification/services/*). Those services call the manager's
// members under their obfuscated names a(), d() and e(); their own messages say what each is.
// Nothing in the tree gives the manager notification settings or a deep-link activity, so both
// checks answer false and the settings are null.
package com.bralanor.pgnotification;

import android.os.Bundle;

public final class PGNotificationManager {
    private PGNotificationManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The notification settings handed to the message handler. */
        public static Bundle a() {
            return null;
        }

        /** Whether notification settings were given. */
        public static boolean d() {
            return false;
        }

        /** Whether the activity that notifications open was given. */
        public static boolean e() {
            return false;
        }
    }
}
