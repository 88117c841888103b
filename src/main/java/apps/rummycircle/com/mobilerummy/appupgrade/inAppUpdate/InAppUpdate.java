/*
 * Drives the Play Core in-app update flow for one activity. The constructor requests update info,
 * and the success callback starts an immediate or flexible flow chosen by
 * NativeUtil.playStoreUpdateStatergy, but only when an update is available and the staleness check
 * passes. Download and install progress then reaches onStateUpdate, which records analytics and,
 * once a download completes, offers an install prompt: a snackbar on the reg_login_screen path, an
 * alert dialog elsewhere. currentType carries the chosen update type from startUpdate to later
 * callbacks so events are tagged flexible or immediate. The host activity must forward
 * onActivityResult and call onDestroy to unregister the listener.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.inAppUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.AppUpgradeBridge;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.utils.NativeUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import welrilor.src.bralanor.activities.SplashActivityNew;

public class InAppUpdate implements InstallStateUpdatedListener {

	/**
	 * Request code for startUpdateFlowForResult; onActivityResult ignores any other code.
	 */
	private static final int RC_APP_UPDATE = 11;
	/**
	 * These final fields are initialised with constants, so they are constant variables and can
	 * serve as switch case labels against NativeUtil.playStoreUpdateStatergy.
	 */
	private final String FLEXIBLE = "flexible";
	private final String IMMEDIATE = "immediate";
	private static final String TAG = "InAppUpdate";
	Activity parentActivity;
	private View parentLayout;
	private AppUpdateManager mAppUpdateManager;
	private boolean isUserInitiated;
	private String initialMetadata;

	public static final int MAX_DAY_FOR_UPDATE = 7;
	private final int IMMEDIATE_PRIORITY = 5;
	/**
	 * Makes ps_download_started fire once per check: it is reset to false when update info arrives
	 * and set true on the first DOWNLOADING state.
	 */
	private boolean downloadStartedState = false;

	/**
	 * The AppUpdateType last passed to startUpdate. It starts at 0, the value of
	 * AppUpdateType.FLEXIBLE, so events before any startUpdate are tagged flexible.
	 */
	int currentType = 0;

	/**
	 * Compared against "lobby" and "reg_login_screen" to choose the loading spinner, prompt style
	 * and navigation paths.
	 */
	private String initiationPoint = "";

	public InAppUpdate(Activity parentActivity, View parentLayout, boolean isUserInitiated, String fromString) {

		// Fields are assigned before initUpdateListener runs, because it reads initiationPoint at
		// once and its callbacks read the rest.
		this.parentActivity = parentActivity;
		this.parentLayout = parentLayout;
		this.initiationPoint = fromString;
		mAppUpdateManager = AppUpdateManagerFactory.create(parentActivity);
		this.isUserInitiated = isUserInitiated;
		// A single snapshot taken here is reused for every event this instance tracks.
		initialMetadata = NativeUtil.getAnalyticsMetadata(parentActivity, "");
		initUpdateListener();
		mAppUpdateManager.registerListener(this);
	}

	/**
	 * Parses the snapshot again on each call, so each caller gets its own object to add keys to.
	 * If parsing throws, the empty object from the first line is returned without
	 * initiation_point.
	 */
	private JSONObject getInitialMetadataJson() {
		JSONObject metadata = new JSONObject();
		try {
			metadata = new JSONObject(initialMetadata);
			metadata.put("initiation_point", initiationPoint);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return metadata;
	}

	/**
	 * Adds type_of_upgrade to the given object in place and returns that same object; a failure is
	 * only logged to Crashlytics.
	 */
	private JSONObject updateMetadataJsonUpgradeType(JSONObject metadataJson, String type) {
		try {
			metadataJson.put("type_of_upgrade", type);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log(e.getMessage());
		}
		return metadataJson;
	}

	/**********************************
	 * Play Store Update Flow starts
	 ***********************************/
	private void initUpdateListener() {
		// Issues the asynchronous update-info request; exactly one of the success or failure
		// callbacks below stops the lobby spinner started here.
		Log.e(TAG, "initUpdateListener :: Update Listner started");
		if (initiationPoint.equals("lobby")) {
			UnityActivity.startLoading();
		}
		// Runs before the request, so after a version change the previous dialog timestamp cannot
		// hold back the staleness check.
		resetUpdateCacheData();
		Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
		appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			// Picks one path from the availability, the staleness check and the install status, in
			// that order of precedence.
			@Override
			public void onSuccess(final AppUpdateInfo appUpdateInfo) {
				downloadStartedState = false;
				if (initiationPoint.equals("lobby")) {
					UnityActivity.stopLoading();
				}
				Log.i(TAG, "Is Flexible Update Allowed :: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE));
				Log.i(TAG, "Is Immediate Update Allowed :: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));
				Log.i(TAG, "Update Priority is :: " + appUpdateInfo.updatePriority());
				Log.i(TAG, "clientVersionStalenessDays :: " + appUpdateInfo.clientVersionStalenessDays());
				Log.i(TAG, "App Update Availibility :: " + appUpdateInfo.updateAvailability());
				Log.i(TAG, "Client Staleness Date in ZK :: " + NativeUtil.clientMaxStalenessDays);
				Log.i(TAG, "IgnoreClientStaleness in ZK :: " + NativeUtil.ignoreClientStaleness);
				// The staleness check is also evaluated in the condition below; both calls read
				// the same preference and clock.
				Log.i(TAG, "checkClientStalenessStatus is ::" + checkClientStalenessStatus(appUpdateInfo));

				if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && checkClientStalenessStatus(appUpdateInfo)) {

					// A strategy value matching neither label starts no flow and takes no other
					// action.
					switch (NativeUtil.playStoreUpdateStatergy) {
						case IMMEDIATE:
							startUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
							Log.e(TAG, "onSuccess :: Starting Immediate Update when user's staleness is more than required period...");
							break;

						case FLEXIBLE:
							// A flexible flow starts only from the lobby; on any other initiation
							// point the splash presenter is told to continue navigation instead.
							if (initiationPoint.equalsIgnoreCase("lobby")) {
								startUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);
								Log.e(TAG, "onSuccess :: Starting Flexible Update when user's staleness is more than required period...");
							} else {
								if (((SplashActivityNew) parentActivity).getSplashPresenter() != null) {
									((SplashActivityNew) parentActivity).getSplashPresenter().decideUserNavigation();
								}
							}

							break;
					}

				} else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
					JSONObject metadata = getInitialMetadataJson();
					metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
					NativeUtil.trackEvents(parentActivity, "ps_download_complete", "ps_download_complete", "Flexible" + "downloaded", metadata.toString());
					Log.d("PLAYSTORE_BI", "FIRED ps_download_complete " + currentType);
					// The snackbar needs parentLayout, so it is used only on the reg_login_screen
					// path; the dialog is used elsewhere.
					if (initiationPoint.equalsIgnoreCase("reg_login_screen")) {
						popupSnackbarForCompleteUpdate();
					} else {
						popUpAlertDialog(parentActivity);
					}

				} else if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
					Log.e(TAG, "onSuccess :: Download Installed");
				} else {
					Log.e(TAG, "checkForAppUpdateAvailability: something else");
					if (initiationPoint.equalsIgnoreCase("reg_login_screen") && ((SplashActivityNew) parentActivity).getSplashPresenter() != null) {
						((SplashActivityNew) parentActivity).getSplashPresenter().decideUserNavigation();
					}
					// The error is reported to the Unity side only for a user-initiated lobby
					// check; automatic checks fail silently.
					if (initiationPoint.equalsIgnoreCase("lobby") && isUserInitiated) {
						String errorReason = "Some other error";
						AppUpgradeBridge.sendPlayStoreUpdateError(errorReason);
					}
				}
			}
		});

		appUpdateInfoTask
				.addOnFailureListener(new OnFailureListener() {
					// On a failed info request, the spinner is stopped, splash navigation resumes,
					// and a toast is shown only to a user who asked for the check from
					// UnityActivity.
					@Override
					public void onFailure(Exception e) {
						if (initiationPoint.equals("lobby")) {
							UnityActivity.stopLoading();
						}
						Log.i(TAG, "onFailure: " + e.getMessage());
						if (initiationPoint.equalsIgnoreCase("reg_login_screen") && ((SplashActivityNew) parentActivity).getSplashPresenter() != null) {
							((SplashActivityNew) parentActivity).getSplashPresenter().decideUserNavigation();
						}
						Log.i(TAG, "parentActivity instanceof UnityActivity: " + (parentActivity instanceof UnityActivity));
						Log.i(TAG, "isUserInitiated: " + isUserInitiated);
						if ((parentActivity instanceof UnityActivity) && isUserInitiated) {
							String msg = parentActivity.getResources().getString(R.string.download_update_failure);
							Spannable centered = new SpannableString(msg);
							// The alignment span centres the message text inside the toast.
							centered.setSpan(
									new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
									0, msg.length() - 1,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE
							);
							Toast toast = Toast.makeText(parentActivity, centered, Toast.LENGTH_LONG);
							toast.show();
						}
					}
				});
	}

	/**
	 * When a dialog time was saved, it passes once whole days since then reach
	 * clientMaxStalenessDays. For example, with 7: 8 days ago passes, while 6 days 23 hours counts
	 * as 6 and fails. Otherwise Play's staleness plus one is compared, so 6 stale days against 7
	 * passes. A null staleness falls back to ignoreClientStaleness.
	 */
	private boolean checkClientStalenessStatus(AppUpdateInfo appUpdateInfo) {
		boolean clientStalenessStatus = false;
		long lastShownTime = PreferenceManager.getInstance().getLastUpdateDialogShownTime();
		if (lastShownTime > 0) {
			long millisDiff = System.currentTimeMillis() - lastShownTime;
			Log.e(TAG, "checkClientStalenessStatus :: Days Difference is :: " + TimeUnit.MILLISECONDS.toDays(millisDiff));
			if (TimeUnit.MILLISECONDS.toDays(millisDiff) >= NativeUtil.clientMaxStalenessDays)
				clientStalenessStatus = true;
		} else {
			if (appUpdateInfo.clientVersionStalenessDays() == null) {
				clientStalenessStatus = NativeUtil.ignoreClientStaleness;
			} else {
				if ((appUpdateInfo.clientVersionStalenessDays() + 1) >= NativeUtil.clientMaxStalenessDays)
					clientStalenessStatus = true;
			}
		}

		return clientStalenessStatus;
	}

	/**
	 * When the cached version name differs from the value here, the saved dialog time is zeroed.
	 * Play's own staleness days then decide the next check, and the new name is cached so this
	 * happens once per version.
	 */
	private void resetUpdateCacheData() {
		String newAppVersion = "8.33";
		if (!PreferenceManager.getInstance().getLastCachedVersionName().equals(newAppVersion)) {
			PreferenceManager.getInstance().saveLastUpdateDialogShownTime(0);
			PreferenceManager.getInstance().setLastCachedVersionName(newAppVersion);
		}
	}

	/**
	 * The parameter holds either AppUpdateType despite its name. The method records a shown event
	 * for that type and launches the Play flow.
	 */
	private void startUpdate(AppUpdateInfo appUpdateInfo, int immediate) {
		try {
			JSONObject metadata = getInitialMetadataJson();
			if (immediate == AppUpdateType.FLEXIBLE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
				NativeUtil.trackEvents(parentActivity, "ps_flexible_update_popup_shown", "ps_update_message_shown", "update_started", metadata.toString());
				Log.d("InAppUpdate", "FIRED " + "ps_flexible_update_popup_shown");

			} else if (immediate == AppUpdateType.IMMEDIATE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
				NativeUtil.trackEvents(parentActivity, "ps_immediate_update_popup_shown", "ps_update_message_shown", "update_started", metadata.toString());
				Log.d("InAppUpdate", "FIRED " + "ps_immediate_update_popup_shown");
			}
			mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, immediate, parentActivity, RC_APP_UPDATE);
			// Saved only if the flow launched without throwing. This timestamp feeds the first
			// branch of the staleness check and spaces out later prompts.
			PreferenceManager.getInstance().saveLastUpdateDialogShownTime(System.currentTimeMillis());
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
		// Set even when launching threw, so later callbacks are tagged with the attempted type.
		currentType = immediate;

	}

	/**
	 * The indefinite snackbar stays until the user acts on it or dismisses it. Its Install action
	 * calls completeUpdate, which installs the downloaded update and restarts the app.
	 */
	private void popupSnackbarForCompleteUpdate() {
		Snackbar snackbar =
				Snackbar.make(
						parentLayout,
						"New app is ready!",
						Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction("Install", view -> {

			JSONObject metadata = getInitialMetadataJson();
			metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
			NativeUtil.trackEvents(parentActivity, "ps_click_on_install", "ps_click_on_install_for_update", "update_started", metadata.toString());
			Log.d(TAG, "ps_click_on_install" + " for " + currentType);
			// Update the app
			if (mAppUpdateManager != null) {
				mAppUpdateManager.completeUpdate();
			}

		});
		snackbar.setActionTextColor(parentActivity.getResources().getColor(R.color.perm_text_color_red));
		snackbar.show();
	}

	/**
	 * A null context shows nothing. Otherwise the dialog tracks the install click, completes the
	 * update and cancels itself.
	 */
	private void popUpAlertDialog(Context context) {
		if (null != context) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder
					.setMessage("The upgrade is downloaded. Please click Install to update your app!")
					.setPositiveButton("Install", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (mAppUpdateManager != null) {
								JSONObject metadata = getInitialMetadataJson();
								metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
								NativeUtil.trackEvents(parentActivity, "ps_click_on_install", "ps_click_on_install_for_update", "update_started", metadata.toString());
								Log.d(TAG, "ps_click_on_install" + " for " + currentType);

								mAppUpdateManager.completeUpdate();
							}
							dialog.cancel();
						}
					});
			// The dialog can be dismissed without installing. The next update-info check that
			// finds a DOWNLOADED status shows it again.
			builder.setCancelable(true);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Play Core calls this with each install state while the listener is registered; the branches
	 * record analytics for each stage.
	 */
	@Override
	public void onStateUpdate(InstallState state) {
		Log.e(TAG, "onStateUpdate ::  Download Update Status :: " + state);

		// DOWNLOADING is reported repeatedly during progress; the flag limits the event to the
		// first report.
		if (state.installStatus() == InstallStatus.DOWNLOADING && !downloadStartedState) {

			downloadStartedState = true;
			JSONObject metadata = getInitialMetadataJson();
			if (currentType == AppUpdateType.FLEXIBLE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
			} else if (currentType == AppUpdateType.IMMEDIATE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
			}
			NativeUtil.trackEvents(parentActivity, "ps_download_started", "ps_download_started", "download started", metadata.toString());
			Log.d("InAppUpdate", "ps_download_started for " + currentType);
		} else if (state.installStatus() == InstallStatus.DOWNLOADED) {
			JSONObject metadata = getInitialMetadataJson();
			metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
			NativeUtil.trackEvents(parentActivity, "ps_download_complete", "ps_download_complete", "Flexible" + "downloaded", metadata.toString());
			Log.d("InAppUpdate", "FIRED ps_download_complete " + currentType);
			if (initiationPoint.equalsIgnoreCase("reg_login_screen")) {
				popupSnackbarForCompleteUpdate();
			} else {
				popUpAlertDialog(parentActivity);
			}

		} else if (state.installStatus() == InstallStatus.INSTALLING) {
			JSONObject metadata = getInitialMetadataJson();
			if (currentType == AppUpdateType.FLEXIBLE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "flexible");

			} else if (currentType == AppUpdateType.IMMEDIATE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
			}
			NativeUtil.trackEvents(parentActivity, "ps_click_on_install", "ps_click_on_install_for_update", "install_started", metadata.toString());
			Log.d("InAppUpdate", "ps_click_on_install for " + currentType);

		} else if (state.installStatus() == InstallStatus.INSTALLED) {
			JSONObject metadata = getInitialMetadataJson();
			if (currentType == AppUpdateType.FLEXIBLE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
			} else if (currentType == AppUpdateType.IMMEDIATE) {
				metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
			}
			NativeUtil.trackEvents(parentActivity, "ps_installation_complete", "ps_installation_complete_for_update", "update_started", metadata.toString());
			Log.d("InAppUpdate", "ps_installation_complete for " + currentType);
			// After installation the listener unregisters itself, so no further states are
			// reported to this instance.
			if (mAppUpdateManager != null) {
				mAppUpdateManager.unregisterListener(this);
			}
		} else {
			Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
		}

	}

	/**
	 * The host must call this from its own teardown, or the manager keeps a reference to this
	 * listener.
	 */
	public void onDestroy() {
		mAppUpdateManager.unregisterListener(this);
	}

	/**
	 * Only results for RC_APP_UPDATE are handled. RESULT_OK records acceptance and RESULT_CANCELED
	 * records cancellation, each tagged by currentType; other result codes record no event.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(): RESULT_CODE = " + resultCode);
		if (requestCode == RC_APP_UPDATE) {
			JSONObject metadata = getInitialMetadataJson();
			if (resultCode == Activity.RESULT_OK) {
				if (currentType == AppUpdateType.FLEXIBLE) {
					metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
					NativeUtil.trackEvents(parentActivity, "ps_click_on_update", "ps_click_on_update", "flexibleUpdateAccepted", metadata.toString());
					Log.d("InAppUpdate", "FIRED ps_click_on_update FLEXIBLE");
				} else if (currentType == AppUpdateType.IMMEDIATE) {
					metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
					NativeUtil.trackEvents(parentActivity, "ps_click_on_update", "ps_click_on_update", "immediateUpdateAccepted", metadata.toString());
					Log.d("InAppUpdate", "FIRED ps_click_on_update IMMEDIATE");
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				if (currentType == AppUpdateType.FLEXIBLE) {
					metadata = updateMetadataJsonUpgradeType(metadata, "flexible");
					NativeUtil.trackEvents(parentActivity, "ps_update_cancelled", "ps_update_cancelled", "FlexibleUpdateCancelled", metadata.toString());
					Log.d("InAppUpdate", "FIRED ps_update_cancelled FLEXIBLE");
				} else if (currentType == AppUpdateType.IMMEDIATE) {
					metadata = updateMetadataJsonUpgradeType(metadata, "immediate");
					NativeUtil.trackEvents(parentActivity, "ps_update_cancelled", "ps_update_cancelled", "ImmediateUpdateCancelled", metadata.toString());
					Log.d("InAppUpdate", "FIRED ps_update_cancelled IMMEDIATE");
				}

			}
			// Any result other than RESULT_OK lets the splash screen continue navigating, since
			// the update flow will not take over.
			if (resultCode != Activity.RESULT_OK) {
				if (parentActivity instanceof SplashActivityNew && ((SplashActivityNew) parentActivity).getSplashPresenter() != null) {
					((SplashActivityNew) parentActivity).getSplashPresenter().decideUserNavigation();
				}
			}
		}

	}

}
