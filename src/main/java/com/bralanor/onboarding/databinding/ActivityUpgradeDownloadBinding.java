/*
 * Gives typed access to the activity_upgrade_download layout, whose root must be a
 * ConstraintLayout holding one required TextView with ID downloading_tv. Either inflate overload
 * inflates the layout and hands its root to bind, which looks up that view and stores it with the
 * root, or throws if it is absent.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class ActivityUpgradeDownloadBinding {
    @NonNull
    public final TextView downloadingTv;

    @NonNull
    private final ConstraintLayout rootView;

    private ActivityUpgradeDownloadBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView downloadingTv) {
        this.rootView = rootView;
        this.downloadingTv = downloadingTv;
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding bind(@NonNull View rootView) {
        // With only one required view, no missingId tracking is needed: the error always names
        // downloading_tv. The root cast runs only after the lookup succeeds, so a missing view is
        // reported before a wrong root type.
        TextView downloading = (TextView) rootView.findViewById(R.id.downloading_tv);
        if (downloading != null) {
            return new ActivityUpgradeDownloadBinding((ConstraintLayout)rootView, downloading);
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.downloading_tv)));
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityUpgradeDownloadBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent only shapes the layout params here; addView below does the attaching, so parent
        // must be non-null when attachToParent is true.
        View inflate = inflater.inflate(R.layout.activity_upgrade_download, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
