/*
 * Binds the loader_layout resource. inflate builds the view tree and hands its root to bind. bind
 * treats that root as a FrameLayout and requires a SpinKitView with id spinKitLoader beneath it;
 * if that view is absent, bind throws a NullPointerException naming the id.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bralanor.onboarding.R;
import com.github.ybq.android.spinkit.SpinKitView;

public final class LoaderLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView, because bind assigns the root here instead of looking it up.
   */
  @NonNull
  public final FrameLayout parentLoader;

  @NonNull
  public final SpinKitView spinKitLoader;

  private LoaderLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout parentLoader,
      @NonNull SpinKitView spinKitLoader) {
    this.rootView = rootView;
    this.parentLoader = parentLoader;
    this.spinKitLoader = spinKitLoader;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public FrameLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters without receiving the view; it must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root needs no lookup and cannot be missing, so no id is set. A root that is not a
      // FrameLayout fails this cast with ClassCastException before spinKitLoader is searched.
      FrameLayout parentLoader = (FrameLayout) rootView;

      id = R.id.spinKitLoader;
      // A match of another view class fails this cast with ClassCastException rather than reaching
      // the missing-view exception.
      SpinKitView spinKitLoader = (SpinKitView) rootView.findViewById(id);
      if (spinKitLoader == null) {
        break missingId;
      }

      return new LoaderLayoutBinding((FrameLayout) rootView, parentLoader, spinKitLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
