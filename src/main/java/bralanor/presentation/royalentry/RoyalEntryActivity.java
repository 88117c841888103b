/*
 * Hosts the royal entry ticket flow in two fragment containers. The main container starts with the
 * ticket list, and a purchase result screen later replaces it, recorded on the back stack under
 * "launch_purchase_result". The second container shows a confirmation or terms screen on top, and
 * the main fragment is hidden while it is there. Fragment listener callbacks drive these
 * transactions, and back presses close an overlay first, then pop a result screen, and only then
 * close the activity with an analytics event. The activity also registers itself with
 * LocationFetchUtils, forwards GPS and permission results, and sets a flag on EDSSocketBridge when
 * destroyed.
 */
package bralanor.presentation.royalentry;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.EDSSocketBridge;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.data.RxBus;
import bralanor.permissions.PermissionUtils;
import bralanor.permissions.SystemPermissionEvent;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

public class RoyalEntryActivity extends AppCompatActivity implements RoyalEntryFragment.RoyalEntryTicketsListener,
        PurchaseConfirmationFragment.PurchaseConfirmationListener,
        PurchaseResultFragment.PurchaseResultListener,
        TermsFragment.OnTermsAndConditionBackPressedListener,Screen {

    private static final String TAG = "RoyalEntryActivity";
    /**
     * Copied from the intent extra in initLocation; when true, the location fetch timer is not
     * started.
     */
    private boolean isVisitorLocationDialogShown;

    /**
     * Assigned in onCreate; onBackPressed checks it for null before reading either container.
     */
    private FragmentManager mFragmentManager = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_royalentry);

        // Picks one of two system UI visibility flag sets depending on whether the device runs API
        // 19 or later, and applies it to the decor view before any fragment is added.
        int uiOptions = android.os.Build.VERSION.SDK_INT >= 19 ? 5894 : 1798;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        mFragmentManager = getSupportFragmentManager();
        // Only on a fresh start, because after recreation the FragmentManager restores the
        // existing fragments, and adding again would put a second ticket fragment in the
        // container.
        if (savedInstanceState == null) {
            launchRoyalEntryTicketsFragment();
        }
        // Runs on every create, including recreation, unlike the fragment launch above.
        initLocation();
    }

    public void finish()
    {
    	super.finish();
    }
    

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity with LocationFetchUtils again on every resume, not only once in
        // initLocation.
        LocationFetchUtils.setCurrentActivity(this);
    }

    private void initLocation(){

        // A missing extra reads as false, so the timer starts unless the caller explicitly reports
        // the dialog as already shown.
        isVisitorLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);

        LocationFetchUtils.setCurrentActivity(this);
        if(!isVisitorLocationDialogShown) {
            LocationFetchUtils.startFetchLocationTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // The second container is checked first, so an open confirmation or terms overlay is
        // closed through onCancelled before anything else is considered.
        if (mFragmentManager!=null&&mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer) != null) {
            onCancelled();
        } else if (mFragmentManager!=null&& mFragmentManager.findFragmentById(R.id.layout_fragmentContainer) != null) {
            Fragment royalEntryFragment = mFragmentManager.findFragmentById(R.id.layout_fragmentContainer);
            // A result screen is popped off the back stack to bring the ticket list back instead
            // of closing the activity.
            if (royalEntryFragment instanceof PurchaseResultFragment) {
                // An empty ticket id is passed when the fragment has no "purchase_response"
                // argument.
                PurchaseResponseModel response = (PurchaseResponseModel) royalEntryFragment.getArguments().getSerializable("purchase_response");
                showRoyalEntryTickets(response != null ? response.getTicketId() : "");
            } else {
                // The ticket list was added without a back stack entry, so the default handling
                // here closes the activity.
                sendRoyalEntryClosedEvent();
                super.onBackPressed();

            }
        } else {
            sendRoyalEntryClosedEvent();
            super.onBackPressed();
        }

    }

    private void launchRoyalEntryTicketsFragment() {
        Bundle fragmentData = new Bundle();

        // A tournament id takes precedence over a ticket id; when neither flag is set or there are
        // no extras, the fragment gets an empty bundle.
        boolean isTournamentId = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("is_tournament_id", false) : false;
        if (isTournamentId) {
            fragmentData.putBoolean("is_tournament_id", true);
            fragmentData.putString("tournament_id", getIntent().getExtras().getString("tournament_id", ""));
        } else {
            boolean isTicketId = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("is_ticket_id", false) : false;
            if (isTicketId) {
                fragmentData.putBoolean("is_ticket_id", true);
                fragmentData.putString("ticket_id", getIntent().getExtras().getString("ticket_id", ""));
            }
        }
        Fragment mFragment = RoyalEntryFragment.newInstance(fragmentData);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Added rather than replaced and without addToBackStack, so this fragment is the base that
        // popping "launch_purchase_result" returns to.
        fragmentTransaction.add(R.id.layout_fragmentContainer, mFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void launchConfirmation(PurchaseInfoModel purchaseInfoModel) {

        PurchaseConfirmationFragment purchaseConfirmationFragment = PurchaseConfirmationFragment.newInstance(purchaseInfoModel);
        // The ticket fragment is hidden, not removed, so onCancelled can show it again with its
        // state intact.
        hideRoyalEntryWindow();
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_secondFragmentContainer, purchaseConfirmationFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void launchPurchaseResult(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse) {
        // The main container may have been hidden by an overlay, so it is shown before the result
        // screen replaces its fragment.
        showRoyalEntryWindow();
        PurchaseResultFragment purchaseResultFragment = PurchaseResultFragment.newInstance(purchaseInfoModel, purchaseResponse);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_fragmentContainer, purchaseResultFragment);
        fragmentTransaction.addToBackStack("launch_purchase_result");
        fragmentTransaction.commit();
    }

    @Override
    public void onAddCashWindowLaunched() {
        hideRoyalEntryWindow();
    }

    @Override
    public void onAddCashWindowDismissed() {
        showRoyalEntryWindow();
    }

    @Override
    public void handleReservationFailed(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse) {
        // Same transaction as launchPurchaseResult but without calling showRoyalEntryWindow first.
        PurchaseResultFragment purchaseResultFragment = PurchaseResultFragment.newInstance(purchaseInfoModel, purchaseResponse);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_fragmentContainer, purchaseResultFragment);
        fragmentTransaction.addToBackStack("launch_purchase_result");
        fragmentTransaction.commit();
    }

    @Override
    public void handlePurchaseError(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse) {
        PurchaseResultFragment purchaseResultFragment = PurchaseResultFragment.newInstance(purchaseInfoModel, purchaseResponse);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_fragmentContainer, purchaseResultFragment);
        fragmentTransaction.addToBackStack("launch_purchase_result");
        fragmentTransaction.commit();
    }

    @Override
    public void onCancelled() {
        // Two separate transactions show the main fragment and remove the overlay; both containers
        // must hold a fragment, which onBackPressed checks for the second before calling this.
        mFragmentManager.beginTransaction().show(mFragmentManager.findFragmentById(R.id.layout_fragmentContainer)).commit();
        mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer)).commit();

    }

    @Override
    public void onPurchaseResult(PurchaseResponseModel purchaseResponse) {
        Fragment purchaseConfirmationFragment = mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer);
        // The purchase info is read from the confirmation fragment's "purchase_info" argument
        // before that fragment is removed, so the result screen gets the same purchase data.
        PurchaseInfoModel purchaseInfoModel = (PurchaseInfoModel) purchaseConfirmationFragment.getArguments().getSerializable("purchase_info");
        mFragmentManager.beginTransaction().remove(purchaseConfirmationFragment).commit();

        showRoyalEntryWindow();
        PurchaseResultFragment purchaseResultFragment = PurchaseResultFragment.newInstance(purchaseInfoModel, purchaseResponse);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_fragmentContainer, purchaseResultFragment);
        fragmentTransaction.addToBackStack("launch_purchase_result");
        fragmentTransaction.commit();
    }

    @Override
    public void onPurchaseResponseActionButtonClicked(String ticketId, int resultType) {
        // 12014: the user has to submit KYC before purchasing
        if (resultType == 12014) {
            // The deep link is only sent when a royal entry configuration is present, but the
            // activity finishes either way.
            if (NavigationBridge.getRoyalEntryConfiguration() != null) {
                NavigationBridge.handleDeepLinkFromRoyalEntry("submitKycButton", "ROYAL_ENTRY_SUBMIT_KYC");
            }
            finish();
        } else {
            // Any other result type pops the result screen and returns to the ticket list.
            showRoyalEntryTickets(ticketId);
        }
    }

    @Override
    public void onTermsAndConditionBackPressed() {
        // Closes the terms overlay the same way onCancelled closes the confirmation overlay.
        showRoyalEntryWindow();
        mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer)).commit();
    }

    private void showRoyalEntryTickets(String ticketId) {
        // POP_BACK_STACK_INCLUSIVE also pops the entry named "launch_purchase_result" itself,
        // undoing the replace so the ticket list shows again in the main container.
        mFragmentManager.popBackStack("launch_purchase_result", FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    private void hideRoyalEntryWindow() {
        // hide keeps the fragment attached with its state, unlike remove; findFragmentById must
        // find a fragment in the main container.
        mFragmentManager.beginTransaction().hide(mFragmentManager.findFragmentById(R.id.layout_fragmentContainer)).commit();
    }

    private void showRoyalEntryWindow() {
        mFragmentManager.beginTransaction().show(mFragmentManager.findFragmentById(R.id.layout_fragmentContainer)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1: GPS switch-on dialog
        if(requestCode == 1){
            // Result codes other than OK and CANCELED are ignored.
            switch (resultCode){

                case RESULT_OK:
                    LocationFetchUtils.onGPSEnabledByUser();
                    break;
                case RESULT_CANCELED:
                    LocationFetchUtils.onGPSEnableCancelledByUser();
                    break;
            }
        }
    }

    @Override
    public void launchTermsFragment(String termsUrl, String ticketId) {
        // Opens the terms screen as an overlay, like the confirmation screen; it is closed by
        // onTermsAndConditionBackPressed or, on back, by onCancelled.
        hideRoyalEntryWindow();

        Bundle strData = new Bundle();
        strData.putString("url", termsUrl);
        strData.putString("ticketId", ticketId);
        TermsFragment termsFragment = TermsFragment.newInstance(strData);
        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.layout_secondFragmentContainer, termsFragment);
        fragmentTransaction.commit();
    }

    public void sendRoyalEntryClosedEvent() {
        // Metadata building and the analytics send run on a new thread, so onBackPressed can go on
        // to close the activity without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String screenPath = "lobby/royalEntryWindow";
                String action = "closeButtonClicked";
                // Every detail argument is null, so the close event carries no ticket data.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryActivity.this, null, null, null, null, null, null, null);

                // Sends a "clicked" event with the path
                // "lobby/royalEntryWindow/closeButtonClicked" and the current time in milliseconds
                // as a string.
                NewAnalytics.getInstance(RoyalEntryActivity.this).sendNewAnalytics(
                        NewAnalytics.getInstance(RoyalEntryActivity.this).getStringifyJsonModified(
                                "clicked", screenPath + "/" + action, metadata, null,
                                String.valueOf(System.currentTimeMillis()), "/player/nativelobby.html"));
            }
        }).start();

    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.ROYAL_ENTRY;
    }


    @Override
    public void onDestroy() {
        Log.d("EDSCheck","RoyalEntryActivity onDestroy true");
        // Sets the EDSSocketBridge process-message flag to true each time this screen is
        // destroyed.
        EDSSocketBridge.setProcessMessageFlag(true);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 200 and 201: storage permission requests
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_TRUE || requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_FALSE) {
            // Only the first result counts; an empty result array, as on a cancelled request,
            // reads as not granted.
            boolean userClickedGrant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Below API 23 this is always true; otherwise it is true when the system would no
            // longer show a rationale for the first permission.
            boolean userClickedNeverAskAgain = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0]));

            SystemPermissionEvent systemPermissionEvent = new SystemPermissionEvent(userClickedGrant,
                    requestCode,
                    userClickedNeverAskAgain);
            // The outcome is published on RxBus rather than handled here; other request codes are
            // ignored.
            RxBus.getInstance().sendEvent(systemPermissionEvent);

        }
    }
}
