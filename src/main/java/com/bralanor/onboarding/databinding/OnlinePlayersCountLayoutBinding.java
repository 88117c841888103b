/*
 * Binds the online_players_count_layout resource to typed fields. It does so either after
 * inflating the layout, or through bind on a tree that already exists, such as the included view
 * CelebLayoutBinding passes in. bind requires three descendants by id and takes the root itself as
 * a fourth field. The first missing id ends the lookups with a NullPointerException naming it.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class OnlinePlayersCountLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noOfPlayersOnlineTV;

  /**
   * The same object as rootView: bind assigns the root here rather than finding it by id.
   */
  @NonNull
  public final ConstraintLayout onlinePlayerCountRootCl;

  @NonNull
  public final TextView onlinePlayersTV;

  @NonNull
  public final View onlineViewTV;

  @NonNull
  public final ConstraintLayout paj3OnlinePlayersCL;

  private OnlinePlayersCountLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noOfPlayersOnlineTV, @NonNull ConstraintLayout onlinePlayerCountRootCl,
      @NonNull TextView onlinePlayersTV, @NonNull View onlineViewTV,
      @NonNull ConstraintLayout paj3OnlinePlayersCL) {
    this.rootView = rootView;
    this.noOfPlayersOnlineTV = noOfPlayersOnlineTV;
    this.onlinePlayerCountRootCl = onlinePlayerCountRootCl;
    this.onlinePlayersTV = onlinePlayersTV;
    this.onlineViewTV = onlineViewTV;
    this.paj3OnlinePlayersCL = paj3OnlinePlayersCL;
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
  public static OnlinePlayersCountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnlinePlayersCountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; it must be non-null when attachToParent is
    // true, because addView is then called on it.
    View root = inflater.inflate(R.layout.online_players_count_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnlinePlayersCountLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order. If no_of_players_onlineTV and paj3_online_playersCL are both
    // missing, the message names no_of_players_onlineTV.
    missingId: {
      id = R.id.no_of_players_onlineTV;
      TextView noOfPlayersOnlineTV = (TextView) rootView.findViewById(id);
      if (noOfPlayersOnlineTV == null) {
        break missingId;
      }

      // Runs only after the first lookup succeeded. A root that is not a ConstraintLayout
      // therefore fails here with ClassCastException; the missing-view message appears only if
      // no_of_players_onlineTV was absent first.
      ConstraintLayout onlinePlayerCountRootCl = (ConstraintLayout) rootView;

      id = R.id.online_playersTV;
      TextView onlinePlayersTV = (TextView) rootView.findViewById(id);
      if (onlinePlayersTV == null) {
        break missingId;
      }

      id = R.id.online_viewTV;
      // Kept as a plain View with no cast, so any view class with this id is accepted.
      View onlineViewTV = rootView.findViewById(id);
      if (onlineViewTV == null) {
        break missingId;
      }

      id = R.id.paj3_online_playersCL;
      ConstraintLayout paj3OnlinePlayersCL = (ConstraintLayout) rootView.findViewById(id);
      if (paj3OnlinePlayersCL == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as onlinePlayerCountRootCl.
      return new OnlinePlayersCountLayoutBinding((ConstraintLayout) rootView, noOfPlayersOnlineTV,
          onlinePlayerCountRootCl, onlinePlayersTV, onlineViewTV, paj3OnlinePlayersCL);
    }
    // Reached only through a break, when id still holds the value of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
