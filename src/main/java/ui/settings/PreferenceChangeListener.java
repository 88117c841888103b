/*
 * Declares a preference source that also listens for shared-preference changes.
 */
package ui.settings;

import android.content.SharedPreferences;

import prefs.PreferenceSource;

public final class PreferenceChangeListener implements PreferenceSource, SharedPreferences.OnSharedPreferenceChangeListener {
}
