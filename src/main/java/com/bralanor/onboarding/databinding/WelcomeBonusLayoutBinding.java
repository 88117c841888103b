/*
 * Binds the welcome_bonus_layout resource. inflate builds the tree and hands its root to bind.
 * bind requires three descendants, a plain View, a TextView and a ConstraintLayout, before it
 * constructs the binding around a RelativeLayout root. A missing id stops bind with a
 * NullPointerException naming that id; a view of the wrong class fails its cast with
 * ClassCastException instead.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class WelcomeBonusLayoutBinding {
  /**
   * Cast to RelativeLayout only in bind's final return, after all three lookups have succeeded. A
   * root of another type is therefore reported as a ClassCastException only when every id was
   * found.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View cashBonusBgV;

  @NonNull
  public final TextView cashBonusTV;

  @NonNull
  public final ConstraintLayout paj3BonusBgCL;

  private WelcomeBonusLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View cashBonusBgV,
      @NonNull TextView cashBonusTV, @NonNull ConstraintLayout paj3BonusBgCL) {
    this.rootView = rootView;
    this.cashBonusBgV = cashBonusBgV;
    this.cashBonusTV = cashBonusTV;
    this.paj3BonusBgCL = paj3BonusBgCL;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public RelativeLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static WelcomeBonusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBonusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters without receiving the view. When attachToParent is true it
    // must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.welcome_bonus_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBonusLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order: if cash_bonus_bgV and paj3_bonus_bgCL are both missing, the
    // message names cash_bonus_bgV.
    missingId: {
      id = R.id.cash_bonus_bgV;
      // Kept as a plain View with no cast, so any view class under cash_bonus_bgV is accepted.
      View cashBonusBgV = rootView.findViewById(id);
      if (cashBonusBgV == null) {
        break missingId;
      }

      id = R.id.cash_bonusTV;
      TextView cashBonusTV = (TextView) rootView.findViewById(id);
      if (cashBonusTV == null) {
        break missingId;
      }

      id = R.id.paj3_bonus_bgCL;
      // The cast requires a ConstraintLayout or subclass under paj3_bonus_bgCL.
      ConstraintLayout paj3BonusBgCL = (ConstraintLayout) rootView.findViewById(id);
      if (paj3BonusBgCL == null) {
        break missingId;
      }

      return new WelcomeBonusLayoutBinding((RelativeLayout) rootView, cashBonusBgV, cashBonusTV,
          paj3BonusBgCL);
    }
    // Reached only through a break, when id holds the value of the lookup that returned null; the
    // name takes the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
