/*
 * Wraps the platform Dialog, built only through the protected constructor.
 */
package ui.settings;

import android.app.Dialog;
import android.content.Context;

public final class SettingsDialog extends Dialog {
    protected SettingsDialog(Context context) {
        super(context);
    }
}
