/*
 * Contract for pack and module operations. State queries and deletions are returned as
 * Task<PackStates>, while pack locations are read directly. AssetPackStateListener instances can
 * be registered and unregistered, and a review flow is started from an Activity.
 */
package app.splitinstall;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import app.tasks.PendingTask;
import app.tasks.Task;

public interface SplitInstallController {

    PendingTask requestReviewFlow(@NonNull Activity activity);

    Task<PackStates> fetchPackStates(List<String> moduleNames);

    PackLocations getPackLocations(@NonNull List packNames);

    Task<PackStates> deletePacks(List<String> packNames);

    void unregisterListener(@NonNull AssetPackStateListener listener);

    PackLocation getPackLocation(@NonNull String packName);

    void registerListener(@NonNull AssetPackStateListener listener);

    PendingTask removePack(@NonNull String packName);
}
