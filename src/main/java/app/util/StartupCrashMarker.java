/*
 * Wraps one target object, which each interface method casts to a different type. The b method
 * treats it as SentryAndroidOptions and checks for, then deletes, a startup crash marker file. The
 * onClose method forwards to SearchBarView.f, apply forwards to DatabaseOperation.applyTo, and
 * onComplete passes a review task to InAppReviewUtility. Only the method that matches the target's
 * real type can run without a ClassCastException.
 */
package app.util;

import androidx.appcompat.widget.SearchView;

import com.bralanor.coregame.common.utility.appreview.AppReviewListener;
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility;
import com.swmansion.rnscreens.SearchBarView;

import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;

import java.io.File;

public final class StartupCrashMarker implements v.a_2, vi.a_2, SearchView.OnCloseListener, vq.f_2.a_2 {
    public final Object target;

    public StartupCrashMarker(Object target) {
        this.target = target;
    }

    @Override
    public Object b() {
        SentryOptions options = (SentryAndroidOptions) this.target;
        int j = zp.a_2.j;
        String outboxPath = options.getOutboxPath();
        boolean markerExisted = false;
        // With no outbox directory configured there is no file to check, so the result is false.
        if (outboxPath == null) {
            options.getLogger().c(SentryLevel.DEBUG, "Outbox path is null, the startup crash marker file does not exist");
            return Boolean.FALSE;
        }
        File file = new File(outboxPath, "startup_crash");
        try {
            boolean exists = file.exists();
            // A marker that exists but cannot be deleted is still reported as present. The failure
            // is only logged, so the marker may be seen again on a later call.
            if (exists && !file.delete()) {
                options.getLogger().c(SentryLevel.ERROR, "Failed to delete the startup crash marker file. %s.", file.getAbsolutePath());
            }
            markerExisted = exists;
        } catch (Throwable th) {
            options.getLogger().b(SentryLevel.ERROR, "Error reading/deleting the startup crash marker file on the disk", th);
        }
        return Boolean.valueOf(markerExisted);
    }

    @Override
    public boolean onClose() {
        SearchBarView.f((SearchBarView) this.target);
        // Returning false keeps the SearchView's default close handling.
        return false;
    }

    @Override
    public Object apply(Object value) {
        return DatabaseOperation.applyTo((DatabaseOperation) this.target, (i2.b_2) value);
    }

    @Override
    public void onComplete(vi.d_2 task) {
        InAppReviewUtility.handleReviewResult((AppReviewListener) this.target, task);
    }
}
