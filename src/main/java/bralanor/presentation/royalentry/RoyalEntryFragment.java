/*
 * onCreateView puts a ViewPager over RoyalEntryTicketsAdapter, creates the presenter, and asks it
 * for cash limits and tickets. The presenter answers through the RoyalEntryContract.View methods,
 * which keep the data here and push it into the adapter. Card taps come back through the
 * ViewClickListener methods and go on to the presenter as analytics or purchase steps. A purchase
 * goes either to the host's confirmation screen or to the add cash webview, whose result returns
 * in onActivityResult and is turned into a PurchaseResponseModel for the host's result screen.
 */
package bralanor.presentation.royalentry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.CustomProcessingDialog;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Royal Entry ticket store: one ticket card per page. It loads the tickets, the user's
 * purchases and cash limits through RoyalEntryPresenter, and hands confirmation, result, terms
 * and add cash screens to the hosting activity.
 */
public class RoyalEntryFragment extends Fragment implements RoyalEntryContract.View,
        RoyalEntryTicketsAdapter.ViewClickListener, CustomProcessingDialog.OnCancelListener {

    /**
     * This is the request code for the add cash webview; onActivityResult ignores results carrying
     * any other code.
     */
    private static final int REQUEST_CODE_ADD_CASH = 301;

    /**
     * The presenter is set in onCreateView, so the callbacks that use it assume the view has been
     * created.
     */
    private RoyalEntryContract.Presenter mPresenter;
    private RoyalEntryTicketsListener mRoyalEntryTicketsListener;
    private RoyalEntryTicketsAdapter mRoyalEntryTicketsAdapter;
    private ViewPager mTicketsViewPager;
    /**
     * The list is null until the presenter delivers tickets. The click event handlers expect the
     * clicked ticket to be in it.
     */
    private List<RoyalEntryTicketModel> mRoyalEntryTicketsList;
    private UserCashLimitsModel mUserCashLimitsModel;
    /**
     * The purchase waiting for the add cash screen to return.
     */
    private PurchaseInfoModel mAddCashPurchaseInfoModel;

    /**
     * The bundle may ask to open on one ticket: "is_ticket_id" with "ticket_id", or
     * "is_tournament_id" with "tournament_id".
     */
    public static RoyalEntryFragment newInstance(Bundle bundle) {
        RoyalEntryFragment fragment = new RoyalEntryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RoyalEntryTicketsListener.
        mRoyalEntryTicketsListener = (RoyalEntryTicketsListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_royalentry, container, false);
        mTicketsViewPager = view.findViewById(R.id.viewPager_tickets);
        // The adapter gets this fragment as its click listener, so card buttons arrive in the
        // ViewClickListener methods below.
        mRoyalEntryTicketsAdapter = new RoyalEntryTicketsAdapter(getActivity(), this);
        mTicketsViewPager.setAdapter(mRoyalEntryTicketsAdapter);
        // Each page change reports the newly shown card. A card already current when the tickets
        // load gets no change event, so onRoyalEntryTicketsFetched reports it instead.
        mTicketsViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                sendTicketShownEvent(position);
            }
        });
        view.findViewById(R.id.imageView_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is sent first; back handling is then left to the host activity.
                mPresenter.sendRoyalEntryClosedEvent();
                getActivity().onBackPressed();
            }
        });

        mPresenter = new RoyalEntryPresenter(getActivity());
        // addView comes before the requests so that their answers have a view to reach.
        mPresenter.addView(this);
        mPresenter.sendRoyalEntryDisplayedEvent();
        // Cash limits and tickets are requested separately. applyTicketChanges copes with
        // whichever arrives first.
        mPresenter.getUserCashLimits();
        mPresenter.getRoyalEntryTickets();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an add cash result with a purchase waiting is handled. A stray or repeated result
        // finds the field null and returns.
        if (requestCode != REQUEST_CODE_ADD_CASH || mAddCashPurchaseInfoModel == null) {
            return;
        }
        // The pending purchase is taken and the field is cleared before anything else, so a second
        // result for the same request does nothing.
        PurchaseInfoModel purchaseInfoModel = mAddCashPurchaseInfoModel;
        mAddCashPurchaseInfoModel = null;
        // The ticket id marks an add cash as a Royal Entry purchase, so it is cleared once the
        // add cash screen is gone.
        PreferenceManager.getInstance(getActivity()).setTicketId("");
        mRoyalEntryTicketsListener.onAddCashWindowDismissed();

        // Success needs all three of these: RESULT_OK, an intent, and its isSuccess extra set to
        // true. A missing extra counts as a failure.
        boolean isSuccess = resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isSuccess", false);
        // Closed or failed without a purchase: give back the ticket reserved for it (only the
        // first payment reserves).
        if (!isSuccess && (!purchaseInfoModel.isInstalment() || purchaseInfoModel.getInstalmentNumber() <= 1)) {
            // For example, a failed full purchase or a failed first instalment releases the
            // ticket, while a failed instalment 3 keeps it.
            mPresenter.unReserveTicket(purchaseInfoModel.getTicketId());
        }
        // A cancelled screen or a result without data ends here, after any unreserve, and no
        // result screen is shown.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(isSuccess, purchaseInfoModel.getTicketId());
        // instalmentsPaid is set to the instalment number just bought; for example, paying
        // instalment 2 reports 2 paid.
        if (isSuccess) {
            purchaseResponseModel.setIsInstalment(purchaseInfoModel.isInstalment());
            purchaseResponseModel.setInstalmentsPaid(purchaseInfoModel.getInstalmentNumber());
        } else {
            // The failure data is JSON, e.g. {"errorMessage": "...", "errorCode": 12012}.
            purchaseResponseModel.setErrorCode(-1);
            String failureData = data.getStringExtra("tournamentSuccessData");
            // When the extra is absent or its JSON fails to parse, the error code stays -1 and the
            // message stays unset.
            if (failureData != null) {
                try {
                    JSONObject failureJson = new JSONObject(failureData);
                    purchaseResponseModel.setErrorCode(failureJson.optInt("errorCode", -1));
                    // optString with a null fallback leaves the message null when the key is
                    // missing.
                    purchaseResponseModel.setErrorMessage(failureJson.optString("errorMessage", null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Successes and failures that came back with data both reach the host's result screen.
        mRoyalEntryTicketsListener.launchPurchaseResult(purchaseInfoModel, purchaseResponseModel);
    }

    /*
     * RoyalEntryContract.View
     */

    @Override
    public UserCashLimitsModel getUserCashLimits() {
        return mUserCashLimitsModel;
    }

    @Override
    public double getBalance() {
        // This reads 0 until updateUserCashLimits has stored the limits, and launchAddCashFlow
        // uses it for the payable amount.
        return mUserCashLimitsModel != null ? mUserCashLimitsModel.getBalance() : 0;
    }

    @Override
    public double getAddCashLimit() {
        return mUserCashLimitsModel != null ? mUserCashLimitsModel.getAddCashLimit() : 0;
    }

    @Override
    public void updateUserCashLimits(UserCashLimitsModel data) {
        mUserCashLimitsModel = data;
        // The adapter keeps its own balance and limit, so both are pushed before the cards are
        // rebuilt.
        mRoyalEntryTicketsAdapter.setBalance(data.getBalance());
        mRoyalEntryTicketsAdapter.setAddCashLimit(data.getAddCashLimit());
        applyTicketChanges();
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProcessingLoader() {
        // The loader is found by tag on the activity's fragment manager, the same lookup that
        // hideProcessingLoader uses.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment dialogFragment = fm.findFragmentByTag("processing_dialog");
        // Any loader already shown is removed first, so at most one is shown.
        if (dialogFragment != null) {
            fm.beginTransaction().remove(dialogFragment).commit();
        }
        FragmentTransaction ft = fm.beginTransaction();
        CustomProcessingDialog customProcessingDialog = new CustomProcessingDialog();
        // The dialog targets this fragment, which implements its OnCancelListener.
        customProcessingDialog.setTargetFragment(this, 0);
        customProcessingDialog.show(ft, "processing_dialog");
    }

    @Override
    public void hideProcessingLoader() {
        DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        // Hiding when no loader is shown does nothing.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void refreshRoyalEntryTickets(List<RoyalEntryTicketModel> data) {
        // The list is kept here as well, because the event helpers look tickets up in this list
        // rather than in the adapter.
        mRoyalEntryTicketsList = data;
        mRoyalEntryTicketsAdapter.setRoyalEntryTicketsList(data);
        applyTicketChanges();
    }

    @Override
    public void refreshPurchasedTickets(List<PurchasedRoyalEntryTicketModel> data) {
        // Unlike onPurchasedRoyalEntryTicketsFetched, this refresh also rebuilds the cards through
        // applyTicketChanges.
        mRoyalEntryTicketsAdapter.setPurchasedRoyalEntryTicketsList(data);
        applyTicketChanges();
    }

    @Override
    public void onRoyalEntryTicketsFetched(List<RoyalEntryTicketModel> data) {
        mRoyalEntryTicketsList = data;
        mRoyalEntryTicketsAdapter.setRoyalEntryTicketsList(data);
        // Unlike refreshRoyalEntryTickets, the first load redraws at once, without checking for a
        // flipped card.
        mRoyalEntryTicketsAdapter.notifyDataSetChanged();

        String requestedTournamentId = null;
        int position = 0;
        Bundle args = getArguments();
        // A tournament id wins when both flags are set. An id matching no ticket gives -1, which
        // Math.max turns into 0, so the first card opens.
        if (args != null && args.getBoolean("is_tournament_id", false)) {
            requestedTournamentId = args.getString("tournament_id", "");
            position = Math.max(0, findTicketPosition(null, requestedTournamentId));
        } else if (args != null && args.getBoolean("is_ticket_id", false)) {
            position = Math.max(0, findTicketPosition(args.getString("ticket_id", ""), null));
        }
        // The event carries the requested tournament id (null unless one was asked for), the
        // ticket count, and a reason only when the list is empty.
        mPresenter.sendRoyalEntryLoadTicketsEvent(requestedTournamentId, data.size(),
                data.isEmpty() ? "No tickets available" : null);
        if (!data.isEmpty()) {
            if (mTicketsViewPager.getCurrentItem() == position) {
                // onPageSelected is called only when the page changes, so this card is reported
                // here.
                sendTicketShownEvent(position);
            } else {
                // The jump is made without animation, and the page change it causes fires
                // onPageSelected, which reports the card.
                mTicketsViewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public void onPurchasedRoyalEntryTicketsFetched(List<PurchasedRoyalEntryTicketModel> data) {
        // The purchases are stored without rebuilding the cards.
        mRoyalEntryTicketsAdapter.setPurchasedRoyalEntryTicketsList(data);
    }

    @Override
    public void onReservationFailed(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel response) {
        mRoyalEntryTicketsListener.handleReservationFailed(purchaseInfoModel, response);
    }

    @Override
    public void launchConfirmationFlow(PurchaseInfoModel purchaseInfoModel) {
        mRoyalEntryTicketsListener.launchConfirmation(purchaseInfoModel);
    }

    /**
     * Opens the add cash page for the ticket. The add cash screens read the ticket details from
     * the preferences, and the result comes back in onActivityResult.
     */
    @Override
    public void launchAddCashFlow(PurchaseInfoModel purchaseInfoModel) {
        // The processing loader is closed before leaving for the add cash page.
        hideProcessingLoader();
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getActivity());
        preferenceManager.setTicketId(purchaseInfoModel.getTicketId());
        preferenceManager.setIsInstallment(purchaseInfoModel.isInstalment());
        preferenceManager.setTicketAmount(purchaseInfoModel.getAmount());
        // The amount still missing after the balance, e.g. ticket 700 with balance 300 gives 400.
        preferenceManager.setPayableAmount((int) Math.max(0, Math.ceil(purchaseInfoModel.getAmount() - getBalance())));
        preferenceManager.setIsOffline(purchaseInfoModel.isOffline());
        preferenceManager.setPurchaseModel(new Gson().toJson(purchaseInfoModel));

        // The purchase is remembered before the activity starts, so onActivityResult can pair the
        // result with it.
        mAddCashPurchaseInfoModel = purchaseInfoModel;
        Intent intent = new Intent(getActivity(), RoyalEntryAddCashWebview.class);
        intent.putExtra("url", NativeUtil.getAddCashUrl());
        intent.putExtra("addCashFromRoyalEntry", true);
        intent.putExtra("purchase_info", purchaseInfoModel);
        startActivityForResult(intent, REQUEST_CODE_ADD_CASH);
        // The host is told once the screen has started; onActivityResult makes the matching
        // dismissed call.
        mRoyalEntryTicketsListener.onAddCashWindowLaunched();
    }

    @Override
    public void onPurchaseErrorOccured(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel response) {
        mRoyalEntryTicketsListener.handlePurchaseError(purchaseInfoModel, response);
    }

    /*
     * RoyalEntryTicketsAdapter.ViewClickListener
     */

    @Override
    public void onPurchaseTicketClicked(PurchaseInfoModel purchaseInfoModel) {
        // When offline, a tap stops here with a toast and never reaches the presenter.
        if (!ConnectionStatusReceiver.isConnected()) {
            showNetworkError();
            return;
        }
        // Without a location yet, the purchase is resumed once the location arrives.
        if (!LocationFetchUtils.isPrevLocationAvailable()) {
            mPresenter.startListeningForSystemPermissionEvent(purchaseInfoModel);
        }
        // Validation runs whether or not a location is already known.
        mPresenter.validatePrePurchase(purchaseInfoModel);
    }

    @Override
    public void onViewTournamentDetailsClicked(String ticketId, String eventId, String entryId, String parentSettlementType) {
        // The event goes out first because openTournamentDetails finishes the activity.
        mPresenter.sendRoyalEntryViewDetailsClickedEvent(ticketId);
        openTournamentDetails(eventId, false);
    }

    @Override
    public int getCurrentItemPosition() {
        return mTicketsViewPager.getCurrentItem();
    }

    @Override
    public void onTournamentInfoClicked(String tournamentId, String ticketId, String parentSettlementType) {
        mPresenter.sendRoyalEntryInfoButtonClickedEvent(ticketId);
        // Passing true asks the lobby to reopen Royal Entry when the info panel closes; the
        // details button passes false.
        openTournamentDetails(tournamentId, true);
    }

    @Override
    public void onTicketBackViewShown(String ticketId) {
        mPresenter.sendRoyalEntryInstallmentViewDisplayedEvent(ticketId);
    }

    @Override
    public void openTermsConditions(String link, String tournamentId, String ticketId) {
        mPresenter.sendRoyalEntryTermsAndConditionsLinkClickedEvent(ticketId);
        mRoyalEntryTicketsListener.launchTermsFragment(link, ticketId);
    }

    @Override
    public void onPurchaseEntryBtnClickedEvent(String ticketId) {
        // The ticket's index comes from findTicketPosition by ticket id, so the clicked ticket
        // must be in mRoyalEntryTicketsList.
        RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(findTicketPosition(ticketId, null));
        mPresenter.sendRoyalEntryPurchaseEntryBtnClickedEvent(ticketId, getInstallmentsPaid(ticketId),
                model.isInstallmentAvailable(), isFullAmountPaid(ticketId));
    }

    @Override
    public void onPayInstallmentBtnClickedEvent(String ticketId) {
        RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(findTicketPosition(ticketId, null));
        // The instalment about to be paid is one past those already paid; for example, 2 paid
        // gives 3, and an unpurchased ticket gives 1.
        mPresenter.sendRoyalEntryPayInstallmentClickedEvent(ticketId, model.isInstallmentAvailable(), getInstallmentsPaid(ticketId) + 1);
    }

    @Override
    public void onPayFullAmountBtnClickedEvent(String ticketId) {
        RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(findTicketPosition(ticketId, null));
        mPresenter.sendRoyalEntryPayFullAmountClickedEvent(ticketId, model.isInstallmentAvailable());
    }

    @Override
    public void onBackBtnClickedOnMultipleInstallmentView(String ticketId) {
        mPresenter.sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(ticketId);
    }

    @Override
    public void onMultipleInstallmentPayBtnClickedEvent(String ticketId, int instalmentSelected) {
        RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(findTicketPosition(ticketId, null));
        // The amount is the per-instalment value times the count chosen; for example, 500 and 3
        // give 1500.
        mPresenter.sendRoyalEntryMultipleInstallmentPayBtnClicked(ticketId, getInstallmentsPaid(ticketId) + 1,
                instalmentSelected, model.getInstallmentValue() * instalmentSelected);
    }

    @Override
    public boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel) {
        return mPresenter.checkAndProcessForOffline(purchaseInfoModel);
    }

    /*
     * CustomProcessingDialog.OnCancelListener
     */

    @Override
    public void onCancelled() {
        // Only the loader goes away; an answer still pending is handled when it arrives.
    }

    /**
     * Rebuilds the cards, unless the current card shows its back: then the change is applied
     * when it flips back to the front.
     */
    private void applyTicketChanges() {
        // With no ticket list yet, the adapter simply redraws.
        if (!mRoyalEntryTicketsAdapter.isRoyalEntryTicketListAvailable()) {
            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
            return;
        }
        // The current item is clamped to the last card because a new list can be shorter; for
        // example, item 4 with 3 cards checks card 2.
        int position = Math.min(getCurrentItemPosition(), mRoyalEntryTicketsAdapter.getCount() - 1);
        if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketFlipped(mRoyalEntryTicketsAdapter.getTicketId(position))) {
            mRoyalEntryTicketsAdapter.setDiffRequiredToApply(true);
        } else {
            // The flipped state is cleared before the redraw.
            mRoyalEntryTicketsAdapter.clearFlippedTicketList();
            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
        }
    }

    private void sendTicketShownEvent(int position) {
        // Positions outside the loaded list are ignored, which includes calls made before any
        // tickets arrive.
        if (mRoyalEntryTicketsList == null || position < 0 || position >= mRoyalEntryTicketsList.size()) {
            return;
        }
        RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(position);
        String ticketId = model.getTicketId();
        mPresenter.sendRoyalEntryTicketShownEvent(ticketId, getInstallmentsPaid(ticketId),
                model.isInstallmentAvailable(), isFullAmountPaid(ticketId));
    }

    /**
     * Position of the ticket with this ticket id, or else with this tournament id; -1 when there
     * is none.
     */
    private int findTicketPosition(String ticketId, String tournamentId) {
        // The null check sits in the loop condition, so a null list gives -1 without iterating.
        // Each card is tested on both ids, so the first card matching either one wins.
        for (int i = 0; mRoyalEntryTicketsList != null && i < mRoyalEntryTicketsList.size(); i++) {
            RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(i);
            if ((ticketId != null && ticketId.equals(model.getTicketId()))
                    || (tournamentId != null && tournamentId.equals(model.getTournamentId()))) {
                return i;
            }
        }
        return -1;
    }

    private int getInstallmentsPaid(String ticketId) {
        // A ticket with no purchase counts as 0 paid.
        if (!mRoyalEntryTicketsAdapter.isRoyalEntryTicketPurchased(ticketId)) {
            return 0;
        }
        return mRoyalEntryTicketsAdapter.getPurchasedRoyalEntryTicket(ticketId).getInstallmentsPaid();
    }

    /**
     * Ticket status 2 is a completed purchase.
     */
    private boolean isFullAmountPaid(String ticketId) {
        return mRoyalEntryTicketsAdapter.isRoyalEntryTicketPurchased(ticketId)
                && mRoyalEntryTicketsAdapter.getPurchasedRoyalEntryTicket(ticketId).getTicketStatus() == 2;
    }

    /**
     * Opens the tournament's details panel in the lobby and closes Royal Entry; the lobby opens
     * Royal Entry again when the panel is dismissed if asked to.
     */
    private void openTournamentDetails(String tournamentId, boolean showRoyalEntryWindowOnDismiss) {
        // Unity receives one string with the id and the flag joined by a comma, for example
        // "T42,true".
        UnityActivity.SendMessageToUnity("TournamentInfoPanelCreator", "createTournamentInfoPanel",
                tournamentId + "," + showRoyalEntryWindowOnDismiss);
        // The whole activity is finished, not only this fragment.
        getActivity().finish();
    }

    /**
     * Implemented by the hosting activity to show the screens that follow the ticket list.
     */
    public interface RoyalEntryTicketsListener {
        void launchConfirmation(PurchaseInfoModel purchaseInfoModel);

        void launchPurchaseResult(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse);

        /**
         * These two calls come as a pair around the add cash screen: launched once it starts, and
         * dismissed when its result comes back.
         */
        void onAddCashWindowLaunched();

        void onAddCashWindowDismissed();

        void handleReservationFailed(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse);

        void handlePurchaseError(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponse);

        void launchTermsFragment(String termsUrl, String ticketId);
    }
}
