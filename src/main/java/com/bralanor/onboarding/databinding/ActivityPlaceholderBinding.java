/*
 * Binds the placeholder layout, whose one required child is the logo image, into a typed holder.
 * inflate builds the tree from R.layout.activity_placeholder and bind checks that ID before
 * constructing.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class ActivityPlaceholderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoIV;

  @NonNull
  public final ConstraintLayout parentLayout;

  private ActivityPlaceholderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logoIV,
      @NonNull ConstraintLayout parentLayout) {
    this.rootView = rootView;
    this.logoIV = logoIV;
    this.parentLayout = parentLayout;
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
  public static ActivityPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Same attach rule as the other bindings: a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.logoIV;
      ImageView logoIV = (ImageView) rootView.findViewById(id);
      if (logoIV == null) {
        break missingId;
      }

      // Not looked up: the root doubles as parentLayout, so the root must be a ConstraintLayout or
      // this cast throws.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      return new ActivityPlaceholderBinding((ConstraintLayout) rootView, logoIV, parentLayout);
    }
    // Only the logo lookup can break out, so the message always names logoIV's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
