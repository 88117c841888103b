/*
 * Binds the splash layout into a typed holder. That layout has an included celebration layout, a
 * progress bar and a percentage label. inflate builds the tree from R.layout.activity_splash and
 * hands the root to bind. bind finds each ID in order, wraps the included layout in
 * CelebLayoutBinding, and throws naming the first missing ID.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class ActivitySplashBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CelebLayoutBinding celebLayoutCl;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressPercentage;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull CelebLayoutBinding celebLayoutCl, @NonNull ConstraintLayout parentLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView progressPercentage) {
    this.rootView = rootView;
    this.celebLayoutCl = celebLayoutCl;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.progressPercentage = progressPercentage;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.celebLayoutCl;
      View celebLayoutCl = rootView.findViewById(id);
      if (celebLayoutCl == null) {
        break missingId;
      }
      // The field keeps this nested binding, not the raw included view.
      CelebLayoutBinding binding_celebLayoutCl = CelebLayoutBinding.bind(celebLayoutCl);

      // The root is used directly with no null check, and id keeps the included layout's value
      // until the next lookup overwrites it.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressPercentage;
      TextView progressPercentage = (TextView) rootView.findViewById(id);
      if (progressPercentage == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, binding_celebLayoutCl,
          parentLayout, progressBar, progressPercentage);
    }
    // If progressBar is the first view absent, id still holds R.id.progressBar here, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
