/*
 * Shows the outcome of a ticket purchase on one of three layouts, chosen from the purchase info
 * and response models that newInstance stores as arguments. onCreateView creates a
 * PurchaseResultPresenter, which only posts analytics events here, and then inflates one of three
 * screens: full success, intermediate instalment success or failure. Each init method wires that
 * screen's single button to onClick. A click sends analytics, then hands the ticket id and the
 * stored error code to the host activity. The host must implement PurchaseResultListener, because
 * onAttach casts the context to it. onDestroyView detaches the view from the presenter.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;

import java.util.Locale;

public class PurchaseResultFragment extends Fragment implements View.OnClickListener, PurchaseResultContract.View {

    /**
     * Response error codes that change the failure screen's header, message and button text; every
     * other code keeps the generic failure texts.
     */
    public static final int ERROR_CODE_SOLD_OUT = 12012;
    public static final int ERROR_CODE_OFFLINE_LIMIT_EXCEEDED = 12013;
    public static final int ERROR_CODE_KYC_NOT_DONE = 12014;
    public static final int ERROR_CODE_KYC_UNDER_REVIEW = 12015;

    /**
     * Stays -1 unless the failure layout has run; both success screens therefore report -1 to the
     * listener.
     */
    private int errorCode = -1;

    /**
     * Implemented by the hosting activity, which decides what happens after any result button is
     * pressed.
     */
    interface PurchaseResultListener {
        void onPurchaseResponseActionButtonClicked(String tournamentId,int errorCode);
    }

    private PurchaseResultContract.Presenter mPresenter;
    private PurchaseInfoModel mPurchaseInfoModel;
    private PurchaseResponseModel mPurchaseResponseModel;
    private PurchaseResultListener mPurchaseResultListener;

    public PurchaseResultFragment() {
    }

    /**
     * Both models go into the arguments Bundle with putSerializable, so both must be Serializable.
     * Because Android restores arguments when it recreates a fragment, they are read back in
     * onCreateView rather than kept in fields set here.
     */
    public static PurchaseResultFragment newInstance(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel) {
        PurchaseResultFragment purchaseResultFragment = new PurchaseResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", purchaseInfoModel);
        bundle.putSerializable("purchase_response", purchaseResponseModel);
        purchaseResultFragment.setArguments(bundle);
        return purchaseResultFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_purchaseSuccess:
                // On the full success screen, the instalment number is sent only for instalment
                // purchases; a full purchase sends null.
                if (mPurchaseInfoModel.isInstalment()) {
                    mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                } else {
                    mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), false, null);
                }
                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(),errorCode);
                break;
            // The intermediate instalment button always reports an instalment purchase, since its
            // layout is shown only for instalment responses.
            case R.id.button_InstalmentSuccess:
                mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(),errorCode);
                break;
            // The same button reads Try again, OK or a KYC label depending on the error code, but
            // its analytics always use the try-again event. It also sends the action-button event,
            // which the presenter emits only for the offline-limit and the two KYC codes.
            case R.id.button_tryAgain:
                if (mPurchaseInfoModel.isInstalment()) {
                    mPresenter.sendTryAgainClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                } else {
                    mPresenter.sendTryAgainClickedEvent(mPurchaseInfoModel.getTicketId(), false, null);
                }
                // The ticket id for this event comes from the response model, while the other
                // calls on this path use the info model.
                mPresenter.sendActionButtonClickedEvent(errorCode, mPurchaseResponseModel.getTicketId());
                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(), errorCode);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement PurchaseResultListener makes this cast throw
        // ClassCastException.
        mPurchaseResultListener = (PurchaseResultListener) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Both branches hide the status and navigation bars while laying content out beneath them;
        // immersive sticky is added only from API 19, the level that introduced it.
        int uiFlags = 0;
        if (Build.VERSION.SDK_INT >= 19)
            uiFlags = 0x00000400 |   // View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    0x00000200 |     // View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    0x00001000 |    // View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    0x00000004 |    // View.SYSTEM_UI_FLAG_FULLSCREEN
                    0x00000002 |     // View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    0x00000100;    // View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        else
            uiFlags = 0x00000400 |    // View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    0x00000200 |    // View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    0x00000004 |    // View.SYSTEM_UI_FLAG_FULLSCREEN
                    0x00000002 |    // View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    0x00000100;     // View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        // A fresh presenter is made on each view creation with the activity as its context and
        // released in onDestroyView.
        mPresenter = new PurchaseResultPresenter(getActivity());
        mPresenter.addView(this);

        // These reads need the arguments set by newInstance; a fragment built with only the empty
        // constructor has none.
        mPurchaseInfoModel = (PurchaseInfoModel) getArguments().getSerializable("purchase_info");
        mPurchaseResponseModel = (PurchaseResponseModel) getArguments().getSerializable("purchase_response");

        View rootView;
        // A missing response counts as a failure, so the failure layout is inflated.
        boolean isSuccess = mPurchaseResponseModel != null ? mPurchaseResponseModel.isSuccess() : false;
        if (isSuccess && mPurchaseInfoModel != null && mPurchaseResponseModel != null) {
            if (mPurchaseInfoModel.isInstalment()) {
                mPresenter.sendInstallmentPurchaseSuccessWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), mPurchaseResponseModel.getInstalmentsPaid());
            } else {
                mPresenter.sendFullPurchaseSuccessWindowLoadedEvent(mPurchaseInfoModel.getTicketId());
            }
            // The full success screen is used when the purchase is not by instalment, when no
            // instalments are recorded or when all are paid. For example, 2 of 4 paid gives
            // instalment_success, and 4 of 4 gives purchase_success. The layout test reads the
            // response's instalment flag, while the analytics above read the info model's.
            if (!mPurchaseResponseModel.isInstalment() || mPurchaseResponseModel.getInstalmentsPaid() <= 0 || (mPurchaseResponseModel.getInstalmentsPaid() >= mPurchaseInfoModel.getTotalInstalments())) {
                rootView = inflater.inflate(R.layout.purchase_success, container, false);
                initializePurchaseSuccessViews(rootView);
            } else {
                rootView = inflater.inflate(R.layout.instalment_success, container, false);
                initializeIntermediateInstallmentsSuccessViews(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.purchase_failure, container, false);
            initializeFailureViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    /**
     * Fills the final success screen. The bold span covers as many leading characters as the
     * congratulations string has, so both success strings are expected to begin with that text.
     */
    private void initializePurchaseSuccessViews(View rootView) {
        TextView tournamentName = (TextView) rootView.findViewById(R.id.textView_tournamentName);
        TextView purchaseSuccess = (TextView) rootView.findViewById(R.id.textView_purchaseSuccess);
        Button okButton = (Button) rootView.findViewById(R.id.button_purchaseSuccess);
        okButton.setOnClickListener(this);

        String congratulations = getActivity().getResources().getString(R.string.congratulations);
        tournamentName.setText(mPurchaseInfoModel.getTournamentName());

        if (mPurchaseResponseModel.isInstalment() && mPurchaseResponseModel.getInstalmentsPaid() == 1) {
            String purchaseSuccessString = getActivity().getResources().getString(R.string.purchase_reserve);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(purchaseSuccessString);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, congratulations.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            purchaseSuccess.setText(stringBuilder);
        } else {
            String purchaseSuccessString = getActivity().getResources().getString(R.string.purchase_success);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(purchaseSuccessString);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, congratulations.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            purchaseSuccess.setText(stringBuilder);
        }
    }

    /**
     * Fills the screen shown between the first and the last instalment, with the count paid so far
     * and the next due date.
     */
    private void initializeIntermediateInstallmentsSuccessViews(View rootView) {
        TextView instalmentSuccess = (TextView) rootView.findViewById(R.id.textView_instalmentSuccess);
        TextView paymentDueDate = (TextView) rootView.findViewById(R.id.textView_paymentDueDate);
        Button okButton = (Button) rootView.findViewById(R.id.button_InstalmentSuccess);
        okButton.setOnClickListener(this);

        // Pluralises the count. For example, 1 gives "1 installment" and 3 gives "3 installments".
        String installmentPaidNumberString = mPurchaseResponseModel.getInstalmentsPaid() + " installment" + (mPurchaseResponseModel.getInstalmentsPaid() == 1 ? "" : "s");
        // The format string takes the count and then the upper-cased tournament name.
        // Locale.ENGLISH keeps the number formatting fixed whatever the device locale.
        String installmentSuccessString = String.format(Locale.ENGLISH, getActivity().getResources().getString(R.string.instalment_n_success), installmentPaidNumberString, mPurchaseInfoModel.getTournamentName().toUpperCase());

        // The count text must appear in the formatted string for this index to be valid; only its
        // first occurrence gets bolded.
        int start = installmentSuccessString.indexOf(installmentPaidNumberString);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(installmentSuccessString);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, start + installmentPaidNumberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span runs from the first occurrence of the upper-cased tournament name to the
        // end of the message.
        stringBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.royalentry_ticket_tournment_name)), installmentSuccessString.indexOf(mPurchaseInfoModel.getTournamentName().toUpperCase()), installmentSuccessString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        instalmentSuccess.setText(stringBuilder);
        // The due date shown is the offer end time from the purchase info, placed into the
        // formatted string resource.
        paymentDueDate.setText(getActivity().getResources().getString(R.string.payment_due_date, mPurchaseInfoModel.getOfferEndTime()));
    }

    private void initializeFailureViews(View rootView) {
        TextView header = (TextView) rootView.findViewById(R.id.textView_header);
        TextView failureMessage = (TextView) rootView.findViewById(R.id.textView_failureMessage);
        Button okButton = (Button) rootView.findViewById(R.id.button_tryAgain);
        okButton.setOnClickListener(this);

        String headerText = getActivity().getResources().getString(R.string.failure);
        // Uses the response's own error message when it is non-empty, otherwise the generic
        // purchase failure text.
        String messageText = !(mPurchaseResponseModel != null && !TextUtils.isEmpty(mPurchaseResponseModel.getErrorMessage())) ? getActivity().getResources().getString(R.string.purchase_failure) : mPurchaseResponseModel.getErrorMessage();
        String buttonText = getActivity().getResources().getString(R.string.try_again_label);

        // Stored so that onClick can pass it to the presenter and listener; -1 when there is no
        // response.
        errorCode = mPurchaseResponseModel!=null?mPurchaseResponseModel.getErrorCode():-1;

        // Sold out only swaps the texts; the offline-limit and both KYC cases also log an
        // error-shown event with their own event id.
        if (mPurchaseResponseModel != null) {
            if (mPurchaseResponseModel.getErrorCode() == ERROR_CODE_SOLD_OUT) {
                headerText = getActivity().getResources().getString(R.string.sold_out_header);
                messageText = getActivity().getResources().getString(R.string.purchase_sold_out);
                buttonText = getActivity().getResources().getString(R.string.ok_label);
            } else if (mPurchaseResponseModel.getErrorCode() == ERROR_CODE_OFFLINE_LIMIT_EXCEEDED) {
                headerText = getActivity().getResources().getString(R.string.transaction_failure);
                messageText = getActivity().getResources().getString(R.string.royal_entry_offline_limit_exceed);
                buttonText = getActivity().getResources().getString(R.string.ok_label);
                mPresenter.sendErrorShownEvent("royal_entry/deposit_limit_hit_failure", mPurchaseResponseModel.getTicketId());
            }else if (mPurchaseResponseModel.getErrorCode() == ERROR_CODE_KYC_NOT_DONE){
                headerText = getActivity().getResources().getString(R.string.transaction_failure);
                messageText = getActivity().getResources().getString(R.string.royal_entry_kyc_missing);
                buttonText = getActivity().getResources().getString(R.string.royal_entry_kyc_button_text);
                mPresenter.sendErrorShownEvent("royal_entry/error/kyc_not_done", mPurchaseResponseModel.getTicketId());
            }else if (mPurchaseResponseModel.getErrorCode() == ERROR_CODE_KYC_UNDER_REVIEW){
                headerText = getActivity().getResources().getString(R.string.transaction_failure);
                messageText = getActivity().getResources().getString(R.string.royal_entry_kyc_under_review);
                buttonText = getActivity().getResources().getString(R.string.royal_entry_kyc_under_review_button_text);
                mPresenter.sendErrorShownEvent("royal_entry/error/kyc_under_review_error", mPurchaseResponseModel.getTicketId());
            }
        }

        header.setText(headerText);
        failureMessage.setText(messageText);
        okButton.setText(buttonText);

        // The failure reason logged is the final message shown on screen, after any override by
        // error code.
        if (mPurchaseInfoModel.isInstalment()) {
            mPresenter.sendInstallmentPurchaseFailureWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.getInstalmentNumber(), messageText);
        } else {
            mPresenter.sendFullPurchaseFailureWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), messageText);
        }
    }
}
