/*
 * Drives the screen shown after a Facebook sign-in attempt, using the JSON response passed in
 * through the launching intent. onCreate redirects to the splash screen unless launched from it,
 * then picks a layout and reads the response's sCode. It posts the visitor's attribution data to
 * the server in the background, and only once that post completes does handleResponse act on the
 * code. Depending on the code, it shows an error dialog, shows nothing, or asks the Facebook Graph
 * API for the user's profile to fill a new-user or existing-user form and set the matching state
 * on the account-link state machine. currentLoginStatus carries the code to a profile tracker, so
 * the form choice can be replayed if the Facebook profile only arrives later.
 */
package org.cocos2dx.javascript;

import LanreBex.FacebookAccountLinkStateMachine;
import LanreBex.State.ExistingUserState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import apps.rummycircle.com.mobilerummy.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;

import bralanor.CustomDialog.CustomProgressDialog;
import welrilor.src.bralanor.userentry.login.views.HumanVerificationActivity;
import welrilor.src.bralanor.utils.DialogUtils;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the form logic, the activity hides the keyboard when a touch lands outside the focused
 * field, and routes activity results to the existing-user state or to the location helper.
 */
public class DummyLobbyActivity extends Activity {
	/**
	 * Values of the sCode field. handleResponse and handleFBLoginSuccess switch on them, and a
	 * code with no case of its own (GEO_LOCATION_BLOCKED among them) takes the default branch in
	 * handleResponse.
	 */
	private static final int INVALID = -1;
	private static final int COULD_NOT_FETCH_DETAILS = 1;
	private static final int ACCOUNT_CLOSED = 2;
	private static final int GEO_LOCATION_BLOCKED = 5;
	private static final int NOT_ALLOWED = 8;
	private static final int ALREADY_REGISTERED = 11;
	private static final int IP_MISSING = 16;
	private static final int EMPTY_PAYLOAD = 17;
	private static final int USER_NOT_EXISTS = 19;
	private static final int TWO_FAC_AUTH_REQUIRED = 120;
	/**
	 * Static, so other classes can reach it without a reference to this activity. Each onCreate
	 * replaces it with a new non-cancelable dialog bound to the newest instance.
	 */
	public static CustomProgressDialog customProgressDialog;
	private static final int FB_EMAIL_MISSING = 10;
	private String sTag = this.getClass().getSimpleName();
	FacebookAccountLinkStateMachine facebookAccountLinkStateMachine;
	String facebookUserName;
	/**
	 * Holds the sCode set when the visitor post finishes, so a later Facebook profile change can
	 * pick the form. It is reset to INVALID once handleFBLoginSuccess has acted on a loaded
	 * profile.
	 */
	private int currentLoginStatus = -1;
	private ImageView closeButton, splOffersCheckbox;
	private ConstraintLayout mainLayout;
	private String facebookEmailId;
	private EditText mUserName, mPassword;
	private TextView mErrorText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the splash flag, the activity hands off to the splash screen and finishes before
		// any layout, tracker or dialog is created.
		if (!NativeUtil.isLaunchedFromSplashScreen) {
			NativeUtil.launchSplashScreen(this);
			finish();
			return;
		}
		// Both branches choose the layout and window flags. Only the first branch looks up
		// closeButton and mainLayout, so later code touches those fields only under the same
		// comparison.
		if ("ralbetia".equals("reverie_primary")) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_facebook_login_lobby); // reverie
			closeButton = findViewById(R.id.close_icon);
			mainLayout = findViewById(R.id.linkFBLayout);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_dummy_lobby2); // rummycircle
		}
		// Created before the response is processed, because the Graph callbacks in showNewUserForm
		// and showExistingUserFormWithEmailPopulated set its state.
		facebookAccountLinkStateMachine = new FacebookAccountLinkStateMachine(this);
		customProgressDialog = new CustomProgressDialog(this, R.style.MyTheme);
		customProgressDialog.setCancelable(false);
		// With no profile loaded yet, the tracker waits for one and then calls
		// handleFBLoginSuccess, which does nothing while the profile is still null.
		if (Profile.getCurrentProfile() == null) {
			facebookProfileTracker.startTracking();
		}
		try {
			// Kept in a field because getResponse and getChallenge read it later.
			response = getIntent().getStringExtra("response");
			facebookEmailId = getIntent().getStringExtra("facebook_email_id");
			if (response != null) {
				JSONObject jsonObject = new JSONObject(response);
				// getInt throws JSONException when sCode is absent or not numeric. The catch below
				// only logs it, so neither a form nor an error dialog appears.
				int errorCode = jsonObject.getInt("sCode");
				processVisitor(errorCode, jsonObject);
			} else {
				// With no response extra there is nothing to act on, so the user gets a toast and
				// the activity closes.
				Toast.makeText(this, R.string.error_unkown_network_issue, Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Registers this activity with the location helper; its GPS prompt results come back
		// through onActivityResult with request code 1.
		LocationFetchUtils.setCurrentActivity(this);
		if ("ralbetia".equals("reverie_primary")) {

			final View activityRootView = findViewById(R.id.facebook_lobby_layout);
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							activityRootView.getWindowVisibleDisplayFrame(r);
							// The gap between the root view's height and the visible frame tells
							// whether the keyboard is showing. For example, a root of 1920 and a
							// frame from 0 to 1100 give 820, which is above 100, so the system
							// bars are hidden again.
							int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
							if (heightDiff > 100) {
								hideSystemUI();
							}
						}
					});

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts InitActivity without finishing this one.
					startActivity(new Intent(getApplicationContext(), InitActivity.class));

				}
			});

			if (splOffersCheckbox != null) {
				splOffersCheckbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (splOffersCheckbox.getDrawable()
								.equals(getResources().getDrawable(R.drawable.uncheck_icon))) {
							splOffersCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.check_icon));

						} else {
							splOffersCheckbox.setImageDrawable(getResources().getDrawable(R.drawable.uncheck_icon));
						}

					}
				});
			}

			mUserName = findViewById(R.id.email);
			mPassword = findViewById(R.id.password);
			mErrorText = findViewById(R.id.error_text);

			// beforeTextChanged fires on every edit, so any error colouring and the error text are
			// cleared as soon as the user starts correcting the field.
			mPassword.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					mPassword.setTextColor(getResources().getColor(R.color.black_text));
					mPassword.setBackground(getResources().getDrawable(R.drawable.edittext_reverie_fb));
					mErrorText.setVisibility(View.GONE);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mUserName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					mUserName.setTextColor(getResources().getColor(R.color.black_text));
					mUserName.setBackground(getResources().getDrawable(R.drawable.edittext_reverie_fb));
					mErrorText.setVisibility(View.GONE);
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
	}

	/**
	 * Immersive sticky mode hides the navigation bar and lets it reappear only briefly on a swipe.
	 * The layout flags keep the content from resizing when the bars toggle.
	 */
	public void hideSystemUI() {

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Stops itself on the first profile change, so the replay through onFacebookProfileChanged
	 * runs once per tracking session.
	 */
	private ProfileTracker facebookProfileTracker = new ProfileTracker() {
		@Override
		protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
			if (facebookProfileTracker.isTracking()) {
				facebookProfileTracker.stopTracking();
			}
			onFacebookProfileChanged();
		}
	};

	private void onFacebookProfileChanged() {
		// Uses whatever code the visitor post stored. If the post has not finished yet, the code
		// is still -1 and the switch in handleFBLoginSuccess matches nothing.
		handleFBLoginSuccess(currentLoginStatus);
	}

	/**
	 * Returns null when the attribution module has no data. Otherwise it returns a copy with each
	 * param added as a string.
	 */
	private JSONObject getNAEData() {
		JSONObject naeData = NativeAppAttribution.getInstance(this).fetchData();
		if (naeData != null) {
			try {
				// Rebuilding from the string gives a separate object, so the puts below change
				// this copy and not the one returned by fetchData.
				naeData = new JSONObject(naeData.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Bundle bundle = NativeAppAttribution.getInstance(DummyLobbyActivity.this).getParams();
			for (String key : bundle.keySet()) {
				try {
					// Each bundle value is turned into a string with String.valueOf, so a null
					// value becomes the text "null" and a number loses its type. A key already in
					// the data is overwritten.
					naeData.put(key, String.valueOf(bundle.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return naeData;
	}

	/**
	 * The post's own result is not used. The UI decision rests on the errorCode and JSON from the
	 * intent, and handling is just delayed until the post returns.
	 */
	protected void processVisitor(final int errorCode, final JSONObject responseJson) {
		final JSONObject reqBody = new JSONObject();
		try {
			reqBody.put("header", "header");
			reqBody.put("nae", getNAEData());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread. The URL is the base from UrlUtil plus
				// "signup/processVisitor", with the body sent as JSON.
				return NetworkUtils.getInstance(DummyLobbyActivity.this).postData(
						UrlUtil.mrcUrl + "signup/processVisitor", "application/json", reqBody.toString(), true);
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Stored before handleResponse, so a profile change arriving after this point
				// replays the same code through handleFBLoginSuccess.
				currentLoginStatus = errorCode;
				handleResponse(errorCode, responseJson);
			}
		};
		task.execute();
	}

	public FacebookAccountLinkStateMachine getFacebookAccountLinkStateMachine() {
		return facebookAccountLinkStateMachine;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Normal dispatch runs first, so the tapped view gets the event before the keyboard is
		// hidden.
		boolean handleReturn = super.dispatchTouchEvent(ev);

		View view = getCurrentFocus();

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		if (view instanceof EditText) {
			View innerView = getCurrentFocus();

			// Only a finger lift outside the focused field's rectangle hides the keyboard. Lifts
			// inside the field, and down or move events, keep it open.
			if (ev.getAction() == MotionEvent.ACTION_UP &&
					!getLocationOnScreen((EditText) innerView).contains(x, y)) {

				InputMethodManager input = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				input.hideSoftInputFromWindow(
						getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return handleReturn;
	}

	/**
	 * Builds the field's bounds from its on-screen origin and size. For example, origin (40, 300)
	 * with width 200 and height 50 gives left 40, top 300, right 240, bottom 350.
	 */
	protected Rect getLocationOnScreen(EditText mEditText) {
		Rect mRect = new Rect();
		int[] location = new int[2];
		mEditText.getLocationOnScreen(location);
		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = location[0] + mEditText.getWidth();
		mRect.bottom = location[1] + mEditText.getHeight();
		return mRect;
	}

	/**
	 * Reads "challenge" from the stored response. A JSONException is swallowed, so a missing key
	 * yields null.
	 */
	public String getChallenge() {
		String s = null;
		try {
			s = new JSONObject(response).getString("challenge");
		} catch (JSONException e) {
		}
		return s;
	}

	private String response;

	public String getResponse() {
		return response;
	}

	private void handleResponse(final int responseCode, final JSONObject responseJson) {
		// USER_NOT_EXISTS and TWO_FAC_AUTH_REQUIRED leave the page as it is and show no dialog.
		switch (responseCode) {
			//Case to render page without any info visibe to user
			case USER_NOT_EXISTS:
			case TWO_FAC_AUTH_REQUIRED:
				break;
			case EMPTY_PAYLOAD:
			case COULD_NOT_FETCH_DETAILS:
				showError();
				break;
			// The existing-user form is requested right away here, and handleFBLoginSuccess can
			// request it again when a profile loads later.
			case ALREADY_REGISTERED:
				if ("ralbetia".equals("reverie_primary")) {
					//mrc
					mainLayout.setVisibility(View.VISIBLE);
				}
				NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("fbEmailAlreadyRegistered", null, null, null, null, "facebookLogin", null, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
				showExistingUserFormWithEmailPopulated();
				break;
			case IP_MISSING:
				// The user sees the dialog, and an analytics event carries metadata built from the
				// Facebook email.
				showError("IP missing", "IP is missing");
				String metadata = NativeUtil.getAnalyticsMetadata(DummyLobbyActivity.this, facebookEmailId, "IP is missing");
				NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("userIPMissing", null, null, null, null, "facebookLogin", metadata, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
				break;
			// The event is sent before the new-user form's Graph request starts.
			case FB_EMAIL_MISSING:
				NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("fbEmailMissing", null, null, null, null, "facebookLogin", null, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
				if ("ralbetia".equals("reverie_primary")) {
					//mrc
					mainLayout.setVisibility(View.VISIBLE);
				}
				showNewUserForm();
				break;
			// Both branches show the same title. Only the message text differs between them.
			case NOT_ALLOWED:
				if ("ralbetia".equals("reverie_primary")) {
					//mrc
					showError("Not authorized", "User not allowed to login from this network. For further information, please contact support@game-one.example");
				} else {
					showError("Not authorized", "User not allowed to login from this network. For further information,please contact support@game-two.example");
				}
				String me = NativeUtil.getAnalyticsMetadata(DummyLobbyActivity.this, facebookEmailId, "Not allowed from this network");
				NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("userNotAllowedToLogin", null, null, null, null, "facebookLogin", me, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
				break;
			case ACCOUNT_CLOSED:
				String metaData = NativeUtil.getAnalyticsMetadata(DummyLobbyActivity.this, facebookEmailId, "Account is closed");
				if ("ralbetia".equals("reverie_primary")) {
					//mrc
					showError("Account Closed", "Account has been closed.For further information, please contact fairplay@game-one.example");
				} else {
					//rummycircle
					showError("Account Closed", "Account has been closed.For further information, please contact fairplay@game-two.example");
				}

				NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("userAccountClosed", null, null, null, null, "facebookLogin", metaData, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
				break;
			// Uses the server's ErrorMessage when the JSON carries one and the generic dialog
			// otherwise. Any exception is logged and recorded to Crashlytics, not rethrown.
			default:

				try {
					if ("ralbetia".equals("reverie_primary")) {
						//mrc
						mainLayout.setVisibility(View.INVISIBLE);
					}
					if (responseJson.has("ErrorMessage")) {
						String errorMessage = responseJson.getString("ErrorMessage");
						showError("Error Occurred", errorMessage);
					} else {
						showError();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(ex);
				}
		}
	}

	/**
	 * Synchronized because both the tracker callback and the visitor result feed into this login
	 * state. It acts only after the Facebook profile is available.
	 */
	private synchronized void handleFBLoginSuccess(final int code) {
		if (Profile.getCurrentProfile() != null) {
			if (facebookProfileTracker.isTracking()) {
				facebookProfileTracker.stopTracking();
			}
			switch (code) {
				case FB_EMAIL_MISSING:
					//Facebook profile has defined by the code if code is FB_EMAIL_MISSING than show form
					showNewUserForm();
					break;
				case ALREADY_REGISTERED:
					showExistingUserFormWithEmailPopulated();
					break;
			}
			// Reset even when the code matched neither case, so a later profile change cannot show
			// a form a second time.
			currentLoginStatus = INVALID;
		}
	}

	//In case of error show transparent page to game initializing
	private void showError() {
		// Shows the generic error dialog, hiding the main layout under the same condition as the
		// two-argument version.
		if ("ralbetia".equals("reverie_primary")) {
			//mrc
			mainLayout.setVisibility(View.INVISIBLE);
		}
		showError("Error Occurred", "Something went wrong, Please try again");
	}

	/**
	 * The dialog comes from DialogUtils with this activity as its owner.
	 */
	private void showError(final String title, final String message) {
		if ("ralbetia".equals("reverie_primary")) {
			//mrc
			mainLayout.setVisibility(View.INVISIBLE);
		}
		DialogUtils.showDialog(DummyLobbyActivity.this, title, message);
	}

	/**
	 * Without a current access token or user id, no request is made and the screen is left
	 * unchanged.
	 */
	private void showNewUserForm() {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && accessToken.getUserId() != null) {
			String userId = accessToken.getUserId();
			GraphRequest request = new GraphRequest(accessToken, userId, null, HttpMethod.GET,
					new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							Log.v("LoginActivity", "Response received" + response);
							try {
								// A failed Graph call gives a null JSON object or no name. Either
								// throws here, so the user sees a toast and the activity finishes.
								facebookUserName = response.getJSONObject().getString("name");
								findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
								findViewById(R.id.register_form).setVisibility(View.VISIBLE);
								getFacebookAccountLinkStateMachine().setState(facebookAccountLinkStateMachine.getNewUserState());
								NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("newUserFlow", null, null, null, null, "facebookLogin", null, null, String.valueOf(new Date().getTime()), "/facebookLogin"));
								// Unlike the other checks of these literals, this one ignores
								// case.
								if ("ralbetia".equalsIgnoreCase("reverie_primary")) {
									mUserName.setSelection(mUserName.getText().length());
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Error occurred while fetching data,Please try again", Toast.LENGTH_LONG).show();
								finish();
							}
						}

					});
			Bundle parameters = new Bundle();
			// Asks only for id and name, since the new-user form needs no email.
			parameters.putString("fields", "id,name");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	public String getFacebookUserName() {
		return facebookUserName;
	}

	/**
	 * The progress bar is hidden and the existing-user event is sent before the token check, so
	 * both happen even when no Graph request is made.
	 */
	private void showExistingUserFormWithEmailPopulated() {
		findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
		NewAnalytics.getInstance(DummyLobbyActivity.this).sendNewAnalytics(NewAnalytics.getInstance(DummyLobbyActivity.this).getStringifyJson("existingUserFlow", null, null, null, null, "facebookLogin", null, null, String.valueOf(new Date().getTime()), "/facebookLogin"));

		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null && accessToken.getUserId() != null) {
			String userId = accessToken.getUserId();

			GraphRequest request = new GraphRequest(accessToken, userId, null, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					Log.v("LoginActivity", "Response received" + response);
					try {
						facebookUserName = response.getJSONObject().getString("name");
						// getString throws when the profile returned no email, which takes the
						// toast-and-finish path instead of showing the form.
						String email = response.getJSONObject().getString("email");
						getFacebookAccountLinkStateMachine().setState(facebookAccountLinkStateMachine.getExistingUserState());
						findViewById(R.id.register_form).setVisibility(View.VISIBLE);
						((EditText) findViewById(R.id.email)).setText(email);
						if ("ralbetia".equals("reverie_primary")) {
							//mrc
							mUserName.setSelection(mUserName.getText().length());
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Error occurred while fetching data,Please try again", Toast.LENGTH_LONG).show();
						finish();
					}
				}
			});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,email");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful human-verification result with data is forwarded to the existing-user
		// state, but only when that state is an ExistingUserState.
		if (data != null && resultCode == Activity.RESULT_OK && requestCode == HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY && facebookAccountLinkStateMachine.getExistingUserState() instanceof ExistingUserState) {
			((ExistingUserState) facebookAccountLinkStateMachine.getExistingUserState()).onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 1) {
			// result of the GPS enable request
			switch (resultCode) {
				// Request code 1 is the GPS enable prompt. Only OK and cancelled results are
				// passed on to the location helper, and any other result code is ignored.
				case Activity.RESULT_OK:
					LocationFetchUtils.onGPSEnabledByUser();
					break;
				case Activity.RESULT_CANCELED:
					LocationFetchUtils.onGPSEnableCancelledByUser();
					break;
			}
		}
	}
	
}
