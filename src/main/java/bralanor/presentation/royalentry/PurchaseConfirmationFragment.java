/*
 * Shows a confirmation screen for one royal-entry ticket purchase, either in full or as a single
 * instalment, built from a PurchaseInfoModel passed in the fragment arguments. Confirm hands the
 * model to a PurchasePresenter created with the view, and the PurchaseContract.View methods here
 * receive its loader and result calls. Each result is wrapped in a PurchaseResponseModel and
 * passed to the host activity, which must implement PurchaseConfirmationListener. Cancel, whether
 * from the button or from the processing dialog, also goes to the host. Display, button clicks and
 * results each send an analytics event carrying the same ticket metadata.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.utils.CustomProcessingDialog;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.Utils;

import java.util.Locale;

public class PurchaseConfirmationFragment extends Fragment implements View.OnClickListener, PurchaseContract.View, CustomProcessingDialog.OnCancelListener {
    private Button mCancelButton, mConfirmButton;
    private TextView mTournamentNameTextView;
    private TextView mAccessFeeTextView;
    private TextView mAccessFeeLabelTextView;
    private TextView mConfirmationTextView;

    private PurchaseContract.Presenter mPresenter;
    private PurchaseInfoModel mPurchaseInfoModel;
    /**
     * Host activity, captured in onAttach, which receives results and cancels.
     */
    private PurchaseConfirmationListener mPurchaseConfirmationListener;
    private Resources mResources;

    /**
     * The model travels as a Serializable under "purchase_info", the key onCreateView reads back,
     * so it stays in the arguments bundle when the framework re-creates the fragment.
     */
    public static PurchaseConfirmationFragment newInstance(PurchaseInfoModel purchaseInfoModel) {
        PurchaseConfirmationFragment purchaseConfirmationFragment = new PurchaseConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", purchaseInfoModel);
        purchaseConfirmationFragment.setArguments(bundle);
        return purchaseConfirmationFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // PurchaseConfirmationListener, so only such hosts can attach this fragment.
        mPurchaseConfirmationListener = (PurchaseConfirmationListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_confirmation, container, false);
        // Hides the status and navigation bars with a stable layout; on API 19 and above immersive
        // sticky is added so the bars hide again after the user swipes them in.
        int uiOptions = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY :
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        mResources = getActivity().getResources();
        // A fresh presenter for each view, bound here and released in onDestroyView.
        mPresenter = new PurchasePresenter();
        mPresenter.addView(this);
        initializeViews(v);
        setClickListeners();

        mPurchaseInfoModel = (PurchaseInfoModel) getArguments().getSerializable("purchase_info");
        // The text fields are filled only when the arguments carry a model.
        if (mPurchaseInfoModel != null)
            showData();

        // The metadata carries the instalment number only for instalment purchases and null
        // otherwise, with the amount passed as a string; the click and result handlers build the
        // same metadata.
        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber(): null,null,null,null);
        NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("view_displayed","lobby/royalEntry/paymentConfirmationWindow",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/paymentConfirmationWindow"));

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances addView in onCreateView, so a rebuilt view gets its own presenter.
        mPresenter.destroyView();

    }

    private void initializeViews(View v) {
        mTournamentNameTextView = v.findViewById(R.id.textView_tournmentName);
        mAccessFeeTextView = v.findViewById(R.id.textView_accessFee);
        mAccessFeeLabelTextView = v.findViewById(R.id.textView_accessFeeLabel);
        mConfirmationTextView = v.findViewById(R.id.textView_confirmation);
        mCancelButton = v.findViewById(R.id.button_cancel);
        mConfirmButton = v.findViewById(R.id.button_confirm);
    }

    private void setClickListeners() {
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String metadata ="";
        switch (v.getId()){
            case R.id.button_cancel:
                metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber(): null,null,null,null);
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("clicked","lobby/royalEntry/paymentConfirmationWindow/cancelButtonClicked",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntryWindow"));
                // Cancel skips the presenter and goes straight to the host.
                mPurchaseConfirmationListener.onCancelled();
                break;

            case R.id.button_confirm:
                metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber(): null,null,null,null);
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("clicked","lobby/royalEntry/paymentConfirmationWindow/confirmButtonClicked",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/paymentConfirmationWindow"));
                // The handlePurchaseSuccess and handlePurchaseFailure methods below are the View
                // callbacks for this request's outcome.
                mPresenter.purchaseTicket(mPurchaseInfoModel);
                break;
        }
    }

    private void showData() {
        // The fee text is the formatted amount inserted into the access_fee string.
        String accessFee = getString(R.string.access_fee,Utils.decimalFormatter(String.valueOf(mPurchaseInfoModel.getAmount())));
        mAccessFeeTextView.setText(accessFee);
        mTournamentNameTextView.setText(mPurchaseInfoModel.getTournamentName());

        // For full purchases the label and confirmation text keep the layout's own text.
        if (mPurchaseInfoModel.isInstalment()) {
            String aa = mResources.getString(R.string.installment_amount_label2);
            mAccessFeeLabelTextView.setText(aa);
            // The first instalment gets the reserve wording; later ones fill pay_n_instalment with
            // the number, e.g. 3. Locale.ENGLISH keeps the digit formatting fixed whatever the
            // device locale.
            if(mPurchaseInfoModel.getInstalmentNumber() == 1) {
                mConfirmationTextView.setText(mResources.getString(R.string.pay_to_reserve));
            }
            else {
                String installment = String.format(Locale.ENGLISH, mResources.getString(R.string.pay_n_instalment), mPurchaseInfoModel.getInstalmentNumber());
                mConfirmationTextView.setText(installment);
            }
        }
    }

    @Override
    public void handlePurchaseSuccess(boolean isSuccess, String ticketId, boolean isInstalment, int instalmentsPaid) {
        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber(): null,null,null,null);
        // The event path branches on the isInstalment value passed in, while handlePurchaseFailure
        // branches on the model's own flag.
        if(isInstalment){
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_succeeded","lobby/royalEntry/paymentConfirmationWindow/installmentPurchase",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/installmentSuccessWindow"));
        }else{
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_succeeded","lobby/royalEntry/paymentConfirmationWindow/fullPurchase",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/fullPurchaseSuccessWindow"));
        }
        // A success response carries the instalment flag and paid count along with the ticket id.
        PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(isSuccess, ticketId);
        purchaseResponseModel.setIsInstalment(isInstalment);
        purchaseResponseModel.setInstalmentsPaid(instalmentsPaid);
        mPurchaseConfirmationListener.onPurchaseResult(purchaseResponseModel);
    }

    @Override
    public void handlePurchaseFailure(boolean isSuccess, String ticketId, int errorCode, String errorMessage) {
        // Failure metadata adds the error code and message in the last two slots.
        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),mPurchaseInfoModel.getTicketId(),mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber(): null,null,errorCode,errorMessage);

        if(mPurchaseInfoModel.isInstalment()){
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_failed","lobby/royalEntry/paymentConfirmationWindow/installmentPurchase",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/installmentFailureWindow"));
        }else{
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_failed","lobby/royalEntry/paymentConfirmationWindow/fullPurchase",metadata,null,String.valueOf(System.currentTimeMillis()),"lobby/royalEntry/fullPurchaseFailureWindow"));
        }
        // The response carries the error code and message instead of instalment details.
        PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(isSuccess, ticketId);
        purchaseResponseModel.setErrorCode(errorCode);
        purchaseResponseModel.setErrorMessage(errorMessage);
        mPurchaseConfirmationListener.onPurchaseResult(purchaseResponseModel);
    }

    @Override
    public void showProcessingLoader() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Any dialog still under this tag is removed first so the new one replaces it instead of
        // stacking on it.
        Fragment dialogFragment = fm.findFragmentByTag("processing_dialog");
        if (dialogFragment != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(dialogFragment);
            ft.commit();
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CustomProcessingDialog customProcessingDialog = new CustomProcessingDialog();
        // The target fragment is this fragment, which implements
        // CustomProcessingDialog.OnCancelListener, so the dialog can reach onCancelled.
        customProcessingDialog.setTargetFragment(this, 0);
        customProcessingDialog.show(ft, "processing_dialog");
    }

    @Override
    public void hideProcessingLoader() {
        // Looks up the same tag showProcessingLoader uses; nothing happens if no dialog is
        // attached.
        DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onCancelled() {
        // A cancel from the processing dialog reaches the host the same way as the cancel button,
        // but without an analytics event.
        mPurchaseConfirmationListener.onCancelled();
    }

    /**
     * Contract the host activity implements; onAttach casts the context to it.
     */
    interface PurchaseConfirmationListener {
        void onPurchaseResult(PurchaseResponseModel purchaseResponse);

        void onCancelled();
    }
}
