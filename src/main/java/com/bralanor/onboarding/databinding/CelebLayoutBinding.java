/*
 * Binds the celeb_layout resource to typed fields. inflate builds the view tree, adds it to a
 * parent only on request, and passes the root to bind. bind looks up five required descendants by
 * id, plus one included block that it binds in turn through OnlinePlayersCountLayoutBinding. All
 * fields are set once in the private constructor, so a binding exists only when every lookup
 * succeeded; otherwise bind throws.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bralanor.onboarding.R;

public final class CelebLayoutBinding {
  /**
   * The passed root, cast to ConstraintLayout in bind's final return, so the layout's top element
   * must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIV;

  @NonNull
  public final ImageView bestRummyIV;

  @NonNull
  public final ImageView celebIV;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logoIV;

  /**
   * Holds a nested binding rather than a view; it is built from the view found under
   * online_playersCL.
   */
  @NonNull
  public final OnlinePlayersCountLayoutBinding onlinePlayersCL;

  private CelebLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIV,
      @NonNull ImageView bestRummyIV, @NonNull ImageView celebIV, @NonNull Guideline guideline,
      @NonNull ImageView logoIV, @NonNull OnlinePlayersCountLayoutBinding onlinePlayersCL) {
    this.rootView = rootView;
    this.backIV = backIV;
    this.bestRummyIV = bestRummyIV;
    this.celebIV = celebIV;
    this.guideline = guideline;
    this.logoIV = logoIV;
    this.onlinePlayersCL = onlinePlayersCL;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static CelebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CelebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from it
    // without adding the view. The add below happens only when attachToParent is true, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.celeb_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CelebLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so after a break it names the failing view. Checks run in
    // field order: if both backIV and logoIV are missing, backIV is reported.
    missingId: {
      id = R.id.backIV;
      ImageView backIV = (ImageView) rootView.findViewById(id);
      if (backIV == null) {
        break missingId;
      }

      id = R.id.bestRummyIV;
      ImageView bestRummyIV = (ImageView) rootView.findViewById(id);
      if (bestRummyIV == null) {
        break missingId;
      }

      id = R.id.celebIV;
      ImageView celebIV = (ImageView) rootView.findViewById(id);
      if (celebIV == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.logoIV;
      ImageView logoIV = (ImageView) rootView.findViewById(id);
      if (logoIV == null) {
        break missingId;
      }

      id = R.id.online_playersCL;
      View onlinePlayersCL = rootView.findViewById(id);
      if (onlinePlayersCL == null) {
        break missingId;
      }
      // Binding the included view also checks that view's own children. If one is absent, the
      // nested bind throws naming that child's id, not online_playersCL.
      OnlinePlayersCountLayoutBinding binding_onlinePlayersCL = OnlinePlayersCountLayoutBinding.bind(onlinePlayersCL);

      return new CelebLayoutBinding((ConstraintLayout) rootView, backIV, bestRummyIV, celebIV,
          guideline, logoIV, binding_onlinePlayersCL);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
