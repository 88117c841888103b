/*
 * Listener for asset pack state updates, typed to AssetPackState.
 */
package app.splitinstall;

import com.google.android.play.core.assetpacks.AssetPackState;

import app.listeners.StateListener;

public interface AssetPackStateListener extends StateListener<AssetPackState> {
}
