/*
 * Gives typed access to the views of the app_upgrade_dialog layout, whose root must be a
 * FrameLayout. Either inflate overload inflates the layout and hands its root to bind, which
 * checks seventeen required IDs in a fixed order and builds an instance only when all are found.
 * Otherwise bind throws a NullPointerException naming the first missing ID. All fields are final
 * and set once by the private constructor, so an instance always refers to the one view tree it
 * was built from. downloading_tv is also required by ActivityUpgradeDownloadBinding; the shared
 * R.id constant resolves to a different view object in each layout.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bralanor.onboarding.R;

/**
 * One instance per bound tree; getRoot and getRootLayout both return the same FrameLayout root.
 */
public final class AppUpgradeDialogBinding {
    @NonNull
    public final Button btnRemindLater;

    @NonNull
    public final Button btnUpgradeNow;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ConstraintLayout constraintLayoutTc;

    @NonNull
    public final TextView downloadingTv;

    /**
     * A ConstraintLayout Guideline, which only positions other views; it is stored like the other
     * views and must exist under guideline_vertical.
     */
    @NonNull
    public final Guideline guidelineVertical;

    @NonNull
    public final TextView headingAndroidUpgradeTv;

    @NonNull
    public final TextView noteTv;

    @NonNull
    public final TextView percentageTv;

    /**
     * Typed as ProgressBar, so bind fails with ClassCastException if the view under the progress
     * ID is another class.
     */
    @NonNull
    public final ProgressBar progress;

    /**
     * Private and typed FrameLayout, unlike the ConstraintLayout root of the other two bindings;
     * callers reach it through getRoot or getRootLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView roundedUserImage;

    @NonNull
    public final TextView updatePt1;

    @NonNull
    public final TextView updatePt2;

    @NonNull
    public final TextView updatePt3;

    @NonNull
    public final TextView updatePt4;

    /**
     * Declared as plain View, so bind accepts a widget of any class under view_instructions
     * without a cast.
     */
    @NonNull
    public final View viewInstructions;

    @NonNull
    public final TextView whatsNewTv;

    /**
     * Called only from bind after every lookup succeeded, so no argument is null. Eleven
     * parameters are TextView; the argument order in bind must match this list exactly, because
     * swapping two of them still compiles but binds the wrong views.
     */
    private AppUpgradeDialogBinding(@NonNull FrameLayout rootView, @NonNull Button btnRemindLater,
            @NonNull Button btnUpgradeNow, @NonNull CardView cardView,
            @NonNull ConstraintLayout constraintLayoutTc, @NonNull TextView downloadingTv,
            @NonNull Guideline guidelineVertical, @NonNull TextView headingAndroidUpgradeTv,
            @NonNull TextView noteTv, @NonNull TextView percentageTv, @NonNull ProgressBar progress,
            @NonNull ImageView roundedUserImage, @NonNull TextView updatePt1,
            @NonNull TextView updatePt2, @NonNull TextView updatePt3, @NonNull TextView updatePt4,
            @NonNull View viewInstructions, @NonNull TextView whatsNewTv) {
        this.rootView = rootView;
        this.btnRemindLater = btnRemindLater;
        this.btnUpgradeNow = btnUpgradeNow;
        this.cardView = cardView;
        this.constraintLayoutTc = constraintLayoutTc;
        this.downloadingTv = downloadingTv;
        this.guidelineVertical = guidelineVertical;
        this.headingAndroidUpgradeTv = headingAndroidUpgradeTv;
        this.noteTv = noteTv;
        this.percentageTv = percentageTv;
        this.progress = progress;
        this.roundedUserImage = roundedUserImage;
        this.updatePt1 = updatePt1;
        this.updatePt2 = updatePt2;
        this.updatePt3 = updatePt3;
        this.updatePt4 = updatePt4;
        this.viewInstructions = viewInstructions;
        this.whatsNewTv = whatsNewTv;
    }

    /**
     * Each lookup is nested inside the previous null check, and missingId is set just before it,
     * so the walk stops at the first absent view with that ID recorded. Every found view must be
     * an instance of its declared class, and the root must be a FrameLayout, or a cast throws
     * ClassCastException. findViewById also checks the root itself, not only its descendants.
     */
    @NonNull
    public static AppUpgradeDialogBinding bind(@NonNull View rootView) {
        // Set before the first lookup, so the error names btn_remind_later if that view is absent.
        int missingId = R.id.btn_remind_later;
        Button remindLater = (Button) rootView.findViewById(R.id.btn_remind_later);
        if (remindLater != null) {
            missingId = R.id.btn_upgrade_now;
            Button upgradeNow = (Button) rootView.findViewById(R.id.btn_upgrade_now);
            if (upgradeNow != null) {
                missingId = R.id.card_view;
                CardView card = (CardView) rootView.findViewById(R.id.card_view);
                if (card != null) {
                    missingId = R.id.constraint_layout_tc;
                    ConstraintLayout layoutTc = (ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc);
                    if (layoutTc != null) {
                        missingId = R.id.downloading_tv;
                        TextView downloading = (TextView) rootView.findViewById(R.id.downloading_tv);
                        if (downloading != null) {
                            missingId = R.id.guideline_vertical;
                            // Cast to Guideline, so the layout must declare a Guideline under this
                            // ID.
                            Guideline guideline = (Guideline) rootView.findViewById(R.id.guideline_vertical);
                            if (guideline != null) {
                                missingId = R.id.heading_android_upgrade_tv;
                                TextView heading = (TextView) rootView.findViewById(R.id.heading_android_upgrade_tv);
                                if (heading != null) {
                                    missingId = R.id.note_tv;
                                    TextView note = (TextView) rootView.findViewById(R.id.note_tv);
                                    if (note != null) {
                                        missingId = R.id.percentage_tv;
                                        TextView percentage = (TextView) rootView.findViewById(R.id.percentage_tv);
                                        if (percentage != null) {
                                            missingId = R.id.progress;
                                            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
                                            if (progressBar != null) {
                                                missingId = R.id.rounded_user_image;
                                                ImageView userImage = (ImageView) rootView.findViewById(R.id.rounded_user_image);
                                                if (userImage != null) {
                                                    missingId = R.id.update_pt_1;
                                                    TextView point1 = (TextView) rootView.findViewById(R.id.update_pt_1);
                                                    if (point1 != null) {
                                                        missingId = R.id.update_pt_2;
                                                        TextView point2 = (TextView) rootView.findViewById(R.id.update_pt_2);
                                                        if (point2 != null) {
                                                            missingId = R.id.update_pt_3;
                                                            TextView point3 = (TextView) rootView.findViewById(R.id.update_pt_3);
                                                            if (point3 != null) {
                                                                missingId = R.id.update_pt_4;
                                                                TextView point4 = (TextView) rootView.findViewById(R.id.update_pt_4);
                                                                if (point4 != null) {
                                                                    missingId = R.id.view_instructions;
                                                                    // No cast here, because viewInstructions is declared
                                                                    // as View.
                                                                    View instructions = rootView.findViewById(R.id.view_instructions);
                                                                    if (instructions != null) {
                                                                        missingId = R.id.whats_new_tv;
                                                                        TextView whatsNew = (TextView) rootView.findViewById(R.id.whats_new_tv);
                                                                        if (whatsNew != null) {
                                                                            // All seventeen lookups succeeded. The root is cast
                                                                            // to FrameLayout only now, so a missing view is
                                                                            // reported before a wrong root type would be.
                                                                            return new AppUpgradeDialogBinding((FrameLayout)rootView, remindLater, upgradeNow, card, layoutTc, downloading, guideline, heading, note, percentage, progressBar, userImage, point1, point2, point3, point4, instructions, whatsNew);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: if the first four views are found but
        // downloading_tv is absent, missingId was last set to R.id.downloading_tv, and the message
        // ends with that ID's full resource name in package:id/name form.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static AppUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Same object as getRootLayout, typed View for code that accepts any view.
     */
    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Always passes false to the inflater, so a non-null parent only shapes the layout params. The
     * view is then added to parent when attachToParent is true, which requires a non-null parent.
     * bind runs after any addView, so a missing view throws while the new tree is already
     * attached.
     */
    @NonNull
    public static AppUpgradeDialogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.app_upgrade_dialog, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Exposes the root with its concrete FrameLayout type, so callers need no cast.
     */
    @NonNull
    public FrameLayout getRootLayout() {
        return this.rootView;
    }
}
