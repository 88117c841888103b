/*
 * Drives a pager of two-sided tournament entry tickets. Each front shows prize, seats, fee and a
 * purchase state chosen from the purchased-ticket record, and the back offers paying the full fee
 * or by instalments. The owner must supply the ticket list, purchased list, balance and add-cash
 * limit before binding, because show() reads all of them. Clicks are resolved against the pager's
 * current item and forwarded to ViewClickListener as events and PurchaseInfoModel requests. Four
 * shared AnimatorSets flip cards, while a map of flipped ids and a deferred-refresh flag hold back
 * a data refresh until a card returns to its front.
 */
package bralanor.presentation.royalentry;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.PagerAdapter;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.utils.RoyalEntryConfiguration;
import bralanor.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RoyalEntryTicketsAdapter extends RecycledPagerAdapter<RoyalEntryTicketsAdapter.TicketViewHolder> {

    /**
     * Used for string formatting and to load animators and resources, so it must be set before
     * loadAnimation runs in the constructor.
     */
    private Context mContext = null;
    private Resources mResources = null;
    /**
     * Receives every click and analytics event; it also supplies the pager's current position,
     * which onClick uses to pick the model.
     */
    private ViewClickListener mViewClickListener = null;
    /**
     * Pages to show; getCount reads it, and both onCreateViewHolder and onClick index into it
     * without bounds checks.
     */
    private List<RoyalEntryTicketModel> mRoyalEntryTicketsList = null;
    /**
     * Purchase records matched by ticket id; show() uses them to pick between the in-progress,
     * instalment-paid, purchased and unpurchased layouts.
     */
    private List<PurchasedRoyalEntryTicketModel> mPurchasedRoyalEntryTicketsList = null;
    /**
     * Added to mBalance before each affordability check, so a pay option is enabled when balance
     * plus this limit covers the price.
     */
    private double mAddCashLimit;
    private double mBalance;
    /**
     * The four flip animators are created once per adapter and shared by every view holder; each
     * flip re-targets them at that holder's front and back layouts.
     */
    private AnimatorSet mRightOut = null;
    private AnimatorSet mRightIn = null;
    private AnimatorSet mLeftIn = null;
    private AnimatorSet mLeftOut = null;
    // Ids of tickets currently showing their back side
    private Map<String, Boolean> mFilppedTickets = new HashMap<>();
    /**
     * When set, the next reverse flip that closes a recorded flipped ticket clears this flag and
     * all flip state, then refreshes every page.
     */
    private boolean mIsDiffRequiredToApply = false;


    /**
     * The context is stored before loadAnimation() because the animator inflation reads mContext.
     */
    public RoyalEntryTicketsAdapter(Context context, ViewClickListener viewClickListener) {
        super();
        mContext = context;
        mViewClickListener = viewClickListener;
        mResources = context.getResources();
        loadAnimation();
    }

    @Override
    public int getCount() {
        // An unset list reports zero pages instead of failing.
        return mRoyalEntryTicketsList != null ? mRoyalEntryTicketsList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages,
        // including ones already on screen.
        return PagerAdapter.POSITION_NONE;

    }

    /**
     * The view type is used directly as an index into the ticket list to choose the offline or
     * online layout, so it must be a valid list position.
     */
    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean isOffline = mRoyalEntryTicketsList.get(viewType).isOffline();
        View view = isOffline
                ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.royalentry_offline_ticket, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.royalentry_ticket, parent, false);
        // The offline flag is passed on so the holder looks up the matching back-layout id and the
        // multi-instalment stub.
        return new TicketViewHolder(view, isOffline);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        // Binds by list position. The whole front-side state is recomputed on every bind, because
        // a recycled holder may still show another ticket's state.
        holder.show(mRoyalEntryTicketsList.get(position));
    }

    /**
     * Each call replaces all four sets. The casts require the animator resources to have a set as
     * their root element.
     */
    private void loadAnimation() {
        mRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.right_out_animation);
        mLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.left_in_animation);
        mRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.right_in_animation);
        mLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.left_out_animation);
    }

    /**
     * Used as the camera distance for both card faces. Scaling by screen density keeps the
     * perspective of the flip similar across screens; at density 2.0 it returns 16000.
     */
    public float getCameraDistance() {
        return mContext.getResources().getDisplayMetrics().density * 8000;
    }

    /**
     * Only stores the reference; the pager is not refreshed here, so the caller must notify it
     * after a change.
     */
    void setRoyalEntryTicketsList(List<RoyalEntryTicketModel> royalEntryTicketsList) {
        mRoyalEntryTicketsList = royalEntryTicketsList;
    }

    /**
     * False when the list is unset or empty.
     */
    boolean isRoyalEntryTicketListAvailable() {
        return mRoyalEntryTicketsList != null && mRoyalEntryTicketsList.size() > 0;
    }

    /**
     * No bounds check: the index must be a valid position in the current list.
     */
    String getTicketId(int index) {
        return mRoyalEntryTicketsList.get(index).getTicketId();
    }

    public void setPurchasedRoyalEntryTicketsList(List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketsList) {
        mPurchasedRoyalEntryTicketsList = purchasedRoyalEntryTicketsList;
    }

    public void setBalance(double balance){
        mBalance = balance;
    }

    public void setAddCashLimit(double maxAddCash){
        mAddCashLimit = maxAddCash;
    }

    /**
     * Builds a probe model from the id, so the match depends on PurchasedRoyalEntryTicketModel's
     * equals. An unset purchased list reports the ticket as not purchased.
     */
    public boolean isRoyalEntryTicketPurchased(String ticketId) {
        return mPurchasedRoyalEntryTicketsList != null && mPurchasedRoyalEntryTicketsList.contains(new PurchasedRoyalEntryTicketModel(ticketId));
    }

    /**
     * Unlike isRoyalEntryTicketPurchased, this needs the purchased list to be set. It returns null
     * when no record matches the id.
     */
    public PurchasedRoyalEntryTicketModel getPurchasedRoyalEntryTicket(String ticketId) {
        int index = mPurchasedRoyalEntryTicketsList.indexOf(new PurchasedRoyalEntryTicketModel(ticketId));
        if (index == -1)
            return null;
        else
            return mPurchasedRoyalEntryTicketsList.get(index);
    }

    /**
     * A null or empty id is never reported as flipped. Only the key is checked; the stored value
     * is not read.
     */
    public boolean isRoyalEntryTicketFlipped(String ticketId) {
        if (ticketId != null && !TextUtils.isEmpty(ticketId)) {
            return mFilppedTickets.containsKey(ticketId);
        } else {
            return false;
        }
    }

    /**
     * Only drops the record. The card is not turned back here, so the caller must rebind or flip
     * it.
     */
    public void resetTicketFlippedState(String ticketId) {
        mFilppedTickets.remove(ticketId);
    }

    public void clearFlippedTicketList() {
        mFilppedTickets.clear();
    }

    /**
     * The refresh this arms runs later, inside startReverseFlipAnimation's end callback, not at
     * the moment of the call.
     */
    public void setDiffRequiredToApply(boolean diffRequiredToApply) {
        mIsDiffRequiredToApply = diffRequiredToApply;
    }

    /**
     * Reports the flag without clearing it; only the reverse flip's end callback resets it.
     */
    public boolean isDiffRequiredToApplysDiff() {
        return mIsDiffRequiredToApply;
    }

    /**
     * Holds both faces of one ticket card. It switches them with the shared flip animators, drives
     * the offline multi-instalment panel through its slider callback, and handles every click on
     * the card.
     */
    public class TicketViewHolder extends ViewHolder implements View.OnClickListener, MultipleInstalmentSliderListener {

        private ConstraintLayout mRoyalEntryTicketFrontLayout;
        private ConstraintLayout mRoyalEntryTicketBackLayout;
        private ImageView mMultipleInstallmentBackImageView;
        private TextView mMultipleInstallmentDueDateTextView;
        private TextView mMultipleInstallmentInstallmentsPaidTextView;
        private TextView mMultipleInstallmentInstallmentsPendingTextView;
        private TextView mMultipleInstallmentPayBtn;
        /**
         * Like the other multi-instalment fields, stays null until startMultipleInstallmentFlow
         * first inflates the stub.
         */
        private MultipleInstalmentSlider mMultipleInstallmentSlider;
        private View mMultipleInstallmentView;
        /**
         * Found only in the offline layout, so it stays null for online holders; only offline
         * paths call startMultipleInstallmentFlow.
         */
        private ViewStub mMultipleInstallmentViewStub;
        private Group mBannerGroup;
        private Group mSeatsRemainingGroup;
        private Group mNoSeatsRemainingGroup;
        private Group mPendingAmountGroup;
        private Group mAccessFeeGroup;
        private Group mPurchaseProgressGroup;
        private ImageView mPurchasedImageView;
        private TextView mSeatsRemainingTextView;
        private TextView mAmountPendingTextView;
        private TextView mTournamentNameTextView;
        private ImageView mInfoImageView;
        private TextView mTournamentPrizeTextView;
        private TextView mTournamentTicketPrizeTextView;
        private ImageView mClockImageView;
        private TextView mTournamentStartTimeTextView;
        private TextView mOfflineTournamentPerksTextView;
        private TextView mTournamentAccessFeeLabelTextView;
        private TextView mTournamentAccessFeeTextView;
        private Button mPurchaseEntryButton;
        private Button mViewDetailsButton;
        private TextView mTournamentTermsTextView;
        private TextView mTournamentOfferExpiresTextView;
        private ImageView mInstalmentsAvailableImageView;
        private TextView mInstalmentsAvailableTextView;
        private TextView mInstalmentValueTextView;
        private View mLeftDividerView;
        private View mRightDividerView;
        private ImageView mBackButtonImageView;
        private TextView mInstalmentTournamentNameTextView;
        private TextView mInstalmentTournamentPrizeTextView;
        private TextView mInstalmentTournamentTicketPrizeTextView;
        private TextView mInstalmentAccessFeeTextView;
        private View mPayFullAmountBackgroundView;
        private ImageView mPayFullAmountImageView;
        private TextView mPayFullAmountTextView;
        private TextView mFirstInstalmentValueTextView;
        private View mPayFirstInstalmentBackgroundView;
        private ImageView mPayFirstInstalmentImageView;
        private TextView mPayFirstInstalmentTextView;
        private ImageView mHourGlassImageView;
        private ImageView mRibbonImageView;
        private ImageView mRibbonTip;
        private TextView mDescriptionTextView1;
        private TextView mDescriptionTextView2;
        private TextView mDescriptionTextView3;
        private TextView mDescriptionTextView4;
        private TextView mDescriptionTextView5;
        private TextView mDescriptionTextView6;

        /**
         * The front layout id is shared by both layouts, but the back layout id differs between
         * the offline and online inflations.
         */
        TicketViewHolder(View itemView, boolean isOffliineTicket) {
            super(itemView);

            //Initialize views.
            mRoyalEntryTicketFrontLayout = itemView.findViewById(R.id.layout_front);
            if (isOffliineTicket) {
                mRoyalEntryTicketBackLayout = itemView.findViewById(R.id.offline_layout_back);
                mMultipleInstallmentViewStub = itemView.findViewById(R.id.multiple_installment_view_stub);
            } else {
                mRoyalEntryTicketBackLayout = itemView.findViewById(R.id.layout_back);
            }
            // Both faces get the same density-scaled camera distance so they rotate with matching
            // perspective during the flip.
            mRoyalEntryTicketFrontLayout.setCameraDistance(getCameraDistance());
            mRoyalEntryTicketBackLayout.setCameraDistance(getCameraDistance());
            mBannerGroup = itemView.findViewById(R.id.group_banner);
            mSeatsRemainingGroup = itemView.findViewById(R.id.group_seatsRemaining);
            mNoSeatsRemainingGroup = itemView.findViewById(R.id.group_noSeatsRemaining);
            mPendingAmountGroup = itemView.findViewById(R.id.group_pendingAmount);
            mAccessFeeGroup = itemView.findViewById(R.id.group_accessFee);
            mPurchaseProgressGroup = itemView.findViewById(R.id.group_purchaseProgress);
            mPurchasedImageView = itemView.findViewById(R.id.imageView_purchased);
            mSeatsRemainingTextView = itemView.findViewById(R.id.textView_remainingSeats);
            mAmountPendingTextView = itemView.findViewById(R.id.textView_amountPending);
            mTournamentNameTextView = itemView.findViewById(R.id.textView_tournmentName);
            mInfoImageView = itemView.findViewById(R.id.imageView_info);
            mTournamentPrizeTextView = itemView.findViewById(R.id.textView_tournmentPrize);
            mTournamentTicketPrizeTextView = itemView.findViewById(R.id.textView_tournmentTicketPrize);
            mClockImageView = itemView.findViewById(R.id.imageView_time);
            mTournamentStartTimeTextView = itemView.findViewById(R.id.textView_tournmentStartTime);
            mOfflineTournamentPerksTextView = itemView.findViewById(R.id.textView_offlineTournamentPerks);
            mTournamentAccessFeeLabelTextView = itemView.findViewById(R.id.textView_accessFeeLabel);
            mTournamentAccessFeeTextView = itemView.findViewById(R.id.textView_accessFee);
            mPurchaseEntryButton = itemView.findViewById(R.id.button_purchaseEntry);
            mViewDetailsButton = itemView.findViewById(R.id.button_viewDetails);
            mTournamentTermsTextView = itemView.findViewById(R.id.textView_termsConditions);
            mTournamentOfferExpiresTextView = itemView.findViewById(R.id.textView_offerExpires);
            mInstalmentsAvailableImageView = itemView.findViewById(R.id.imageView_instalmentsAvailable);
            mInstalmentsAvailableTextView = itemView.findViewById(R.id.textView_instalmentsAvailable);
            mInstalmentValueTextView = itemView.findViewById(R.id.textView_instalmentValue);
            mLeftDividerView = itemView.findViewById(R.id.view_leftDivider);
            mRightDividerView = itemView.findViewById(R.id.view_rightDivider);
            mBackButtonImageView = itemView.findViewById(R.id.imageView_backButton);
            mInstalmentTournamentNameTextView = itemView.findViewById(R.id.textView_installmentTournamentName);
            mInstalmentTournamentPrizeTextView = itemView.findViewById(R.id.textView_installmentTournamentPrize);
            mInstalmentTournamentTicketPrizeTextView = itemView.findViewById(R.id.textView_installmentTournamentTicketPrize);
            mInstalmentAccessFeeTextView = itemView.findViewById(R.id.textView_accessFee2);
            mPayFullAmountBackgroundView = itemView.findViewById(R.id.view_payFullAmount);
            mPayFullAmountImageView = itemView.findViewById(R.id.imageView_payment);
            mPayFullAmountTextView = itemView.findViewById(R.id.textView_payFullAmount);
            mFirstInstalmentValueTextView = itemView.findViewById(R.id.textView_instalmentAmount2);
            mPayFirstInstalmentBackgroundView = itemView.findViewById(R.id.view_payFirstInstalment);
            mPayFirstInstalmentImageView = itemView.findViewById(R.id.imageView_payment2);
            mPayFirstInstalmentTextView = itemView.findViewById(R.id.textView_payFirstInstalment);
            mHourGlassImageView = itemView.findViewById(R.id.imageView_hourGlass);
            mRibbonImageView = itemView.findViewById(R.id.imageView_banner);
            mRibbonTip = itemView.findViewById(R.id.imageView_bannerTip);
            mDescriptionTextView1 = itemView.findViewById(R.id.textView_description1);
            mDescriptionTextView2 = itemView.findViewById(R.id.textView_description2);
            mDescriptionTextView3 = itemView.findViewById(R.id.textView_description3);
            mDescriptionTextView4 = itemView.findViewById(R.id.textView_description4);
            mDescriptionTextView5 = itemView.findViewById(R.id.textView_description5);
            mDescriptionTextView6 = itemView.findViewById(R.id.textView_description6);

            // Every view registered here must exist in both layouts, or setting its listener fails
            // on a null view.
            setClickListeners();
        }

        /**
         * All seven views share this holder's onClick, which tells them apart by view id.
         */
        private void setClickListeners() {
            mInfoImageView.setOnClickListener(this);
            mPurchaseEntryButton.setOnClickListener(this);
            mViewDetailsButton.setOnClickListener(this);
            mBackButtonImageView.setOnClickListener(this);
            mTournamentTermsTextView.setOnClickListener(this);
            mPayFullAmountBackgroundView.setOnClickListener(this);
            mPayFirstInstalmentBackgroundView.setOnClickListener(this);
        }

        /**
         * Renders the front side and hides the back, so a recycled holder that was flipped or
         * showed the multi-instalment panel starts from the front again.
         */
        public void show(RoyalEntryTicketModel model) {
            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            // The ribbon is shown again here because the multi-instalment flow hides it.
            mRibbonImageView.setVisibility(View.VISIBLE);
            mRibbonTip.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.GONE);
            mTournamentNameTextView.setText(model.getTournamentName());
            mInstalmentTournamentNameTextView.setText(model.getTournamentName());

            // The prize pool passes through Utils.decimalFormatter before it is formatted into the
            // prize string resource.
            String totalPrizePool = mContext.getString(R.string.prize, Utils.decimalFormatter(model.getTotalPrizePool()));
            mTournamentPrizeTextView.setText(totalPrizePool);

            // Offline tickets hide the ticket prize, clock and start time, show a "+ name" perk
            // line, and hide the info icon. Online tickets show start time and an optional ticket
            // prize on both faces.
            if (model.isOffline()) {
                mTournamentTicketPrizeTextView.setVisibility(View.INVISIBLE);
                mClockImageView.setVisibility(View.INVISIBLE);

                // getPrizeTicketName must not return null. An empty name clears the perk line so a
                // recycled holder keeps no earlier text.
                if(!model.getPrizeTicketName().isEmpty()){
                    mOfflineTournamentPerksTextView.setText("+ "+model.getPrizeTicketName());
                }else{
                    mOfflineTournamentPerksTextView.setText("");
                }

                mTournamentStartTimeTextView.setVisibility(View.INVISIBLE);
                mInfoImageView.setVisibility(View.GONE);
            } else {
                // Only the online branch copies the prize pool onto the back face.
                mInstalmentTournamentPrizeTextView.setText(totalPrizePool);
                String entryStartTime = mContext.getString(R.string.start_time, model.getStartTime());
                mOfflineTournamentPerksTextView.setVisibility(View.INVISIBLE);
                mTournamentStartTimeTextView.setText(entryStartTime);

                if (model.isTicketPrizeAvailable()) {
                    String prizeTicketText = mContext.getString(R.string.ticket_prize, model.getTicketPrize());
                    mTournamentTicketPrizeTextView.setText(prizeTicketText);
                    mTournamentTicketPrizeTextView.setVisibility(View.VISIBLE);
                    mInstalmentTournamentTicketPrizeTextView.setText(prizeTicketText);
                    mInstalmentTournamentTicketPrizeTextView.setVisibility(View.VISIBLE);
                } else {
                    mTournamentTicketPrizeTextView.setVisibility(View.GONE);
                    mInstalmentTournamentTicketPrizeTextView.setVisibility(View.GONE);
                }
            }

            // The back face always shows the access fee, whatever the purchase state.
            String accessFee = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(model.getAccessFee())));
            mInstalmentAccessFeeTextView.setText(accessFee);

            // The first-instalment amount is written only when instalments exist. Otherwise the
            // view keeps whatever an earlier bind left there.
            if (model.isInstallmentAvailable()) {
                String firstInstalmentValueTextString = mContext.getString(R.string.installment_amount, Utils.decimalFormatter(String.valueOf(model.getInstallmentValue())));
                mFirstInstalmentValueTextView.setText(firstInstalmentValueTextString);
            }

            // The bold span runs from the first place the expiry value appears in the formatted
            // text to the end. The resource text must contain that value, or the index is -1 and
            // setSpan throws.
            String offerExpires = model.getOfferExpiresForFrontView();
            String offerExpiresText = mResources.getString(R.string.offer_expires, offerExpires);
            SpannableStringBuilder spannable = new SpannableStringBuilder(offerExpiresText);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), offerExpiresText.indexOf(offerExpires), offerExpiresText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTournamentOfferExpiresTextView.setText(spannable);


            String ticketId = model.getTicketId();

            // Status 1 splits on instalments paid: more than zero shows the amount still due, and
            // zero shows the in-progress hourglass. Status 2 shows the purchased stamp, and any
            // other status falls back to the unpurchased layout.
            if (isRoyalEntryTicketPurchased(ticketId)) {
                PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = getPurchasedRoyalEntryTicket(ticketId);

                // Ticket status 1: purchase in progress, 2: purchased
                switch (purchasedRoyalEntryTicketModel.getTicketStatus()) {
                    case 1:

                        int installmentsPaid = purchasedRoyalEntryTicketModel.getInstallmentsPaid();

                        if (installmentsPaid > 0) {
                            handleInstalmentPaidTicketVisibility(model, installmentsPaid);
                        } else {
                            handlePurchaseInProgressTicketVisibility(model);
                        }
                        break;
                    case 2:
                        handlePurchasedTicketVisibility(model);
                        break;
                    // An unknown status code is drawn like a ticket that was never bought, so the
                    // purchase button becomes available again.
                    default:
                        handleUnPurchasedTicketVisibility(model);
                }
            } else {
                handleUnPurchasedTicketVisibility(model);
            }
        }

        /**
         * Hides the seat, banner, fee, instalment and purchase controls, and shows the purchased
         * stamp and the details button. The hourglass is stopped because this holder may have
         * shown an in-progress state before.
         */
        private void handlePurchasedTicketVisibility(RoyalEntryTicketModel model) {
            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.GONE);
            mPurchasedImageView.setVisibility(View.VISIBLE);
            mAccessFeeGroup.setVisibility(View.INVISIBLE);
            mViewDetailsButton.setVisibility(View.VISIBLE);
            // The hourglass drawable must be an AnimationDrawable for the cast on the next line.
            mPurchaseProgressGroup.setVisibility(View.GONE);
            ((AnimationDrawable)mHourGlassImageView.getDrawable()).stop();
            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.INVISIBLE);
            mPurchaseEntryButton.setVisibility(View.GONE);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);
            mInfoImageView.setVisibility(View.GONE);
        }

        /**
         * Shows the amount still due and what has been paid so far, then offers the next
         * instalment on the purchase button. The button is enabled only when balance plus add-cash
         * limit covers one instalment.
         */
        private void handleInstalmentPaidTicketVisibility(RoyalEntryTicketModel model, int installmentsPaid) {
            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.VISIBLE);
            mBannerGroup.setVisibility(View.VISIBLE);
            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);
            mPurchaseProgressGroup.setVisibility(View.GONE);
            ((AnimationDrawable)mHourGlassImageView.getDrawable()).stop();
            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.VISIBLE);
            mInstalmentsAvailableTextView.setText(mResources.getString(R.string.installment_amount_label));
            mInstalmentValueTextView.setVisibility(View.VISIBLE);
            mLeftDividerView.setVisibility(View.VISIBLE);
            mRightDividerView.setVisibility(View.VISIBLE);

            // The due amount is computed by the model from the number of instalments paid.
            int pendingAmount = model.getDueAmount(installmentsPaid);
            mAmountPendingTextView.setText(mContext.getString(R.string.pending_amount, Utils.decimalFormatter(String.valueOf(pendingAmount))));
            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.amount_paid_label));

            // Paid so far is instalment value times instalments paid, shown next to the access
            // fee. For example, an instalment of 250 with 2 paid shows 500 against a fee of 1000.
            String amountPaid = mContext.getString(R.string.amount_paid, Utils.decimalFormatter(String.valueOf(model.getInstallmentValue() * installmentsPaid)), Utils.decimalFormatter(String.valueOf(model.getAccessFee())));
           mTournamentAccessFeeTextView.setText(amountPaid);

            String installmentValueTextViewText = mContext.getString(R.string.installment_amount, Utils.decimalFormatter(String.valueOf(model.getInstallmentValue())));
            mInstalmentValueTextView.setText(installmentValueTextViewText);

            // Offline tickets only relabel the button and return, so the span and the
            // enable/disable styling below apply only to online tickets.
            if(model.isOffline()){
                mPurchaseEntryButton.setText(mResources.getString(R.string.pay_first_installment_offline));
                return;
            }

            // Formats the next instalment number over the total. With 1 of 4 paid, the format
            // receives 2 and 4.
            String purchaseEntryButtonText = mContext.getString(R.string.pay_instalment, installmentsPaid + 1, model.getTotalInstalments());
            SpannableStringBuilder greySpanButton = new SpannableStringBuilder(purchaseEntryButtonText);

            // Everything from the first '/' to the end is drawn at 75% size. The formatted text
            // must contain a '/', or the start index is -1 and setSpan throws.
            int startIndex = purchaseEntryButtonText.indexOf('/');
            greySpanButton.setSpan(new RelativeSizeSpan(0.75f), startIndex, purchaseEntryButtonText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            mPurchaseEntryButton.setText(greySpanButton);

            // For example, balance 100 plus limit 200 gives 300, which covers a 250 instalment, so
            // the button is enabled; a 400 instalment would disable it.
            if(mBalance+mAddCashLimit >= model.getInstallmentValue()){
                mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_enabled));
                mPurchaseEntryButton.setEnabled(true);
            }else{
                mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
                mPurchaseEntryButton.setEnabled(false);
            }
        }

        /**
         * Shows the seat count and fee with an animated hourglass while a purchase is pending. The
         * purchase button is hidden with INVISIBLE, not GONE, so it still keeps its space in the
         * layout.
         */
        private void handlePurchaseInProgressTicketVisibility(RoyalEntryTicketModel model) {
            mSeatsRemainingGroup.setVisibility(View.VISIBLE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.VISIBLE);
            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);
            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);
            mPurchaseEntryButton.setVisibility(View.INVISIBLE);
            // The hourglass runs only in this state; every other state handler stops it.
            mPurchaseProgressGroup.setVisibility(View.VISIBLE);
            ((AnimationDrawable)mHourGlassImageView.getDrawable()).start();
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);
            // The seat count is written raw here, while the unpurchased layout passes it through
            // Utils.decimalFormatter.
            mSeatsRemainingTextView.setText(String.valueOf(model.getAvailableSeats()));
            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
            String accessFeeTextView = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(model.getAccessFee())));
            mTournamentAccessFeeTextView.setText(accessFeeTextView);
        }

        /**
         * Zero available seats goes to the sold-out layout. Any other count shows seats, fee and
         * the purchase button, plus the instalment markers when the ticket offers instalments.
         */
        private void handleUnPurchasedTicketVisibility(RoyalEntryTicketModel model) {
            if (model.getAvailableSeats() == 0) {
                handleSoldOutTicketVisibility(model);
            } else {
                mSeatsRemainingGroup.setVisibility(View.VISIBLE);
                mNoSeatsRemainingGroup.setVisibility(View.GONE);
                mPendingAmountGroup.setVisibility(View.GONE);
                mBannerGroup.setVisibility(View.VISIBLE);
                mPurchasedImageView.setVisibility(View.GONE);
                mAccessFeeGroup.setVisibility(View.VISIBLE);
                mViewDetailsButton.setVisibility(View.GONE);
                mPurchaseProgressGroup.setVisibility(View.GONE);
                ((AnimationDrawable)mHourGlassImageView.getDrawable()).stop();
                mTournamentTermsTextView.setVisibility(View.VISIBLE);
                mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);

                // Instalment tickets also fill in the back side now, so it is ready before the
                // first flip.
                if (model.isInstallmentAvailable()) {
                    mInstalmentsAvailableImageView.setVisibility(View.VISIBLE);
                    mInstalmentsAvailableTextView.setVisibility(View.VISIBLE);
                    mInstalmentValueTextView.setVisibility(View.GONE);
                    mLeftDividerView.setVisibility(View.VISIBLE);
                    mRightDividerView.setVisibility(View.VISIBLE);
                    handleInstalmentTicketVisibility(model);

                } else {
                    mInstalmentsAvailableImageView.setVisibility(View.GONE);
                    mInstalmentsAvailableTextView.setVisibility(View.GONE);
                    mInstalmentValueTextView.setVisibility(View.GONE);
                    mLeftDividerView.setVisibility(View.GONE);
                    mRightDividerView.setVisibility(View.GONE);
                }


                mSeatsRemainingTextView.setText(Utils.decimalFormatter(String.valueOf(model.getAvailableSeats())));
                mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
                String accessFeeTextView = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(model.getAccessFee())));
                mTournamentAccessFeeTextView.setText(accessFeeTextView);

                // With instalments the button stays enabled whatever the balance, because it only
                // flips the card and each back-side option checks affordability itself. Without
                // instalments, balance plus limit must cover the full access fee.
                if(model.isInstallmentAvailable() || mBalance+mAddCashLimit >= model.getAccessFee()){
                    mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_enabled));
                    mPurchaseEntryButton.setEnabled(true);
                }else {
                    mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
                    mPurchaseEntryButton.setEnabled(false);
                }
            }
        }

        /**
         * Shows the no-seats group and a disabled purchase button, and hides the terms link and
         * all instalment markers, while still showing the access fee.
         */
        private void handleSoldOutTicketVisibility(RoyalEntryTicketModel model) {
            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.VISIBLE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.VISIBLE);
            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);
            mPurchaseProgressGroup.setVisibility(View.GONE);
            ((AnimationDrawable)mHourGlassImageView.getDrawable()).stop();
            mTournamentTermsTextView.setVisibility(View.INVISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);
            mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
            mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
            mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
            mPurchaseEntryButton.setEnabled(false);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);
            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
            String accessFeeTextView = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(model.getAccessFee())));
            mTournamentAccessFeeTextView.setText(accessFeeTextView);
        }

        /**
         * Fills the back face: description lines come from the remote configuration's entry for
         * "offline" or "online", and the two pay options are enabled from the balance. Offline
         * tickets return before the pay-option styling, so their options keep their last clickable
         * state.
         */
        private void handleInstalmentTicketVisibility(final RoyalEntryTicketModel model) {

            if (!model.isInstallmentAvailable()) {
                return;
            }

            // Without a configuration the description lines keep their earlier text, and only the
            // pay options are updated.
            if(NavigationBridge.getRoyalEntryConfiguration() != null) {

                // The map lookup must find an entry for this key, and each section list needs at
                // least three entries, or the calls below fail.
                String ticketType = model.isOffline()? "offline" : "online";
                RoyalEntryConfiguration.FlippedStateContent flippedStateContent = NavigationBridge.getRoyalEntryConfiguration().ticketDescription.flippedStateContentMap.get(ticketType);

                mDescriptionTextView1.setText(flippedStateContent.payFullAmountSection.get(0));
                mDescriptionTextView2.setText(flippedStateContent.payFullAmountSection.get(1));
                mDescriptionTextView4.setText(flippedStateContent.payInstallmentsSection.get(0));
                // The second instalment line may hold a placeholder. When no supported placeholder
                // is found, the raw line is shown unchanged.
                String description5 = flippedStateContent.payInstallmentsSection.get(1);
                Spannable spannable1 = initializeTicketDescriptionSpannable(model, description5);
                if(spannable1 == null){
                    mDescriptionTextView5.setText(description5);
                } else {
                    mDescriptionTextView5.setText(spannable1);
                }

                // Offline third lines end in a tappable T&C link, and LinkMovementMethod is what
                // passes taps to the ClickableSpan. Online third lines are plain text or a
                // placeholder span instead.
                if(model.isOffline()) {
                    mDescriptionTextView3.setMovementMethod(LinkMovementMethod.getInstance());
                    mDescriptionTextView6.setMovementMethod(LinkMovementMethod.getInstance());
                    Spannable spannable2 = initializeTandCSpannable(model, flippedStateContent.payFullAmountSection.get(2));
                    mDescriptionTextView3.setText(spannable2);
                    Spannable spannable3 = initializeTandCSpannable(model, flippedStateContent.payInstallmentsSection.get(2));
                    mDescriptionTextView6.setText(spannable3);
                } else {
                    mDescriptionTextView3.setText(flippedStateContent.payFullAmountSection.get(2));
                    String description6 = flippedStateContent.payInstallmentsSection.get(2);
                    Spannable spannable4 = initializeTicketDescriptionSpannable(model, description6);
                    if(spannable4 == null){
                        mDescriptionTextView6.setText(description6);
                    } else {
                        mDescriptionTextView6.setText(spannable4);
                    }
                }
            }

            if(model.isOffline()) {
                mPayFirstInstalmentTextView.setText(Utils.getSpannedStringForRoyalEntryFlippedStateOffline(
                        mContext.getString(R.string.pay_first_installment_offline)));
                return;
            }

            mPayFirstInstalmentTextView.setText(Utils.getSpannedStringForRoyalEntryFlippedStateOnline(
                    mContext.getString(R.string.pay_first_installment)));


            // Each option is checked separately. For example, balance 100 plus limit 200 gives
            // 300: a 1000 fee disables the full-amount option while a 250 instalment enables the
            // first-instalment option.
            if(mBalance+mAddCashLimit >= model.getAccessFee()) {
                mPayFullAmountBackgroundView.setClickable(true);
                mPayFullAmountBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_enabled));
                mPayFullAmountImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_enabled));
                mPayFullAmountTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
            }else{
                mPayFullAmountBackgroundView.setClickable(false);
                mPayFullAmountBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_disabled));
                mPayFullAmountImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_disabled));
                mPayFullAmountTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
            }

            if(mBalance+mAddCashLimit >= model.getInstallmentValue()) {
                mPayFirstInstalmentBackgroundView.setClickable(true);
                mPayFirstInstalmentBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_enabled));
                mPayFirstInstalmentImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_enabled));
                mPayFirstInstalmentTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
            }else{
                mPayFirstInstalmentBackgroundView.setClickable(false);
                mPayFirstInstalmentBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_disabled));
                mPayFirstInstalmentImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_disabled));
                mPayFirstInstalmentTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
            }
        }

        /**
         * Replaces a %%key%% placeholder with a ticket value and styles the whole line. It returns
         * null when there is no placeholder or the first key is not offerExp or numInstallments,
         * so the caller falls back to the raw text.
         */
        private Spannable initializeTicketDescriptionSpannable(RoyalEntryTicketModel model, String descriptionString){
            // The lazy match stops at the nearest closing %%, so "%%a%% and %%b%%" finds "a"
            // first.
            Pattern pattern = Pattern.compile("%%(.*?)%%");
            Matcher matcher = pattern.matcher(descriptionString);
            if(matcher.find()) {
                String groupString = matcher.group(1);
                String iterator = "";
                // Only the first placeholder's key is looked at. replaceAll then writes that key's
                // value over every placeholder in the line.
                switch(groupString){

                    case "offerExp":
                        iterator = model.getPaymentDueTime();
                        break;
                    case "numInstallments":
                        iterator = ""+model.getTotalInstalments();
                        break;
                    default:
                        return null;
                }
                // The value is used as a regex replacement string, so any '$' or '\' in it would
                // be read as replacement syntax.
                String string = descriptionString.replaceAll("%%(.*?)%%", iterator);
                Spannable spannable = new SpannableString(string);
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.royalentry_ticket_payment_description)), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The highlight starts at the first placeholder's position, which stays valid
                // because the text before it is unchanged. For example, "Pay within
                // %%numInstallments%% installments" with 3 instalments becomes "Pay within 3
                // installments", highlighted from 11 to 12.
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.royalentry_t_and_c_label)), matcher.start(), matcher.start()+iterator.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TypefaceSpan("sans-serif-condensed-light"), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 12sp is converted to pixels at the current scale; a scaled density of 2.0 gives
                // 24px.
                int sizeInPx = (int)( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()));
                spannable.setSpan(new AbsoluteSizeSpan(sizeInPx), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
            return null;
        }

        /**
         * Appends " T&C" to the text and makes just "T&C" tappable, which opens the ticket's terms
         * through the listener. For mainText "Read", the result is "Read T&C" and the clickable
         * range is 5 to 8, skipping the space.
         */
        private Spannable initializeTandCSpannable(final RoyalEntryTicketModel model, String mainText) {

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    mViewClickListener.openTermsConditions(model.getTermsConditionsLink(), model.getTournamentId(), model.getTicketId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.royalentry_t_and_c_label));
                }
            };

            String termsText = " T&C";
            Spannable spannable = getTwoColouredSpannable(mainText, termsText, R.color.royalentry_ticket_payment_description, R.color.royalentry_t_and_c_label, "sans-serif-condensed-light", 12);
            spannable.setSpan(clickableSpan, mainText.length() + 1, mainText.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;

        }

        /**
         * Joins two strings, colours each part with its own resource, and applies one font and one
         * absolute size across both. For example, "PAY " plus "₹1,500" gives a first colour over
         * 0..4 and a second colour over 4..10.
         */
        private Spannable getTwoColouredSpannable(String string1, String string2, int colour1Id, int color2Id, String fontString, int sizeInSP){
            Spannable spannable = new SpannableString(string1 + string2);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colour1Id)), 0, string1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color2Id)), string1.length(), string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(fontString), 0, string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int sizeInPx = (int)( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, sizeInSP, mContext.getResources().getDisplayMetrics()));
            spannable.setSpan(new AbsoluteSizeSpan(sizeInPx), 0, string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        /**
         * Turns the card to its back. Both faces stay visible while the front rotates out and the
         * back rotates in; the front is hidden only when the animation ends.
         */
        private void startFlipAnimation(final String ticketId) {

            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.VISIBLE);

            mLeftOut.setTarget(mRoyalEntryTicketFrontLayout);
            mRightIn.setTarget(mRoyalEntryTicketBackLayout);
            mLeftOut.start();
            mRightIn.start();

            // The shared animator may still hold a listener from another holder or an earlier
            // flip. Clearing it stops those listeners from hiding the wrong card or reporting the
            // wrong ticket.
            mRightIn.removeAllListeners();
            mRightIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                        // After hiding the front, the listener is told the back is showing and the
                        // id is recorded, so isRoyalEntryTicketFlipped reports it until the card
                        // turns back.
                        mRoyalEntryTicketFrontLayout.setVisibility(View.GONE);
                        mViewClickListener.onTicketBackViewShown(ticketId);

                        if (!mFilppedTickets.containsKey(ticketId)) {
                            mFilppedTickets.put(ticketId, true);
                        }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * Turns the card back to its front with the opposite pair of animators. Its end listener
         * replaces any earlier one on the shared animator, for the same reason as in
         * startFlipAnimation.
         */
        private void startReverseFlipAnimation(final String ticketId) {
            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.VISIBLE);
            mLeftIn.setTarget(mRoyalEntryTicketBackLayout);
            mRightOut.setTarget(mRoyalEntryTicketFrontLayout);
            mLeftIn.start();
            mRightOut.start();

            mRightOut.removeAllListeners();
            mRightOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The back is hidden only when the front has fully rotated in.
                    mRoyalEntryTicketBackLayout.setVisibility(View.GONE);

                    // A refresh armed by setDiffRequiredToApply runs only when the closing ticket
                    // was recorded as flipped. It then clears every flip record, and because
                    // getItemPosition returns POSITION_NONE, all pages are rebuilt.
                    if (mFilppedTickets.containsKey(ticketId)) {
                        mFilppedTickets.remove(ticketId);
                        if (mIsDiffRequiredToApply) {
                            mIsDiffRequiredToApply = false;
                            clearFlippedTicketList();
                            notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        /**
         * Called by the slider; the value passed in is shown on the pay button as an amount after
         * "PAY ".
         */
        @Override
        public void onSliderValueSet(int numberOfInstallments) {
            // DecimalFormat uses only the last grouping interval of the pattern, so values are
            // grouped in threes; for example, 1500 becomes "1,500".
            DecimalFormat formatter = new DecimalFormat("##,##,##0");
            String text2AfterFormatting = "\u20B9" + formatter.format(numberOfInstallments);
            Spannable spannable = getTwoColouredSpannable("PAY ", text2AfterFormatting, R.color.black, R.color.royalentry_multiple_instalment_pay_btn, "sans-serif-condensed", 18);
            mMultipleInstallmentPayBtn.setText(spannable);
        }

        /**
         * Opens the offline multi-instalment panel for the pager's current ticket and hides the
         * ribbon behind it. Progress is read from the purchase record for ticketId, and is zero
         * when no record exists.
         */
        public void startMultipleInstallmentFlow(String ticketId){
            // The model comes from the current pager position, not from ticketId, so both are
            // assumed to refer to the same ticket.
            RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(mViewClickListener.getCurrentItemPosition());
            mRibbonImageView.setVisibility(View.INVISIBLE);
            mRibbonTip.setVisibility(View.INVISIBLE);

            int installmentsPaid = 0;
            if(getPurchasedRoyalEntryTicket(ticketId) != null) {
                installmentsPaid = getPurchasedRoyalEntryTicket(ticketId).getInstallmentsPaid();
            }

            // The stub is inflated once per holder. The slider is initialized only then, so later
            // calls reuse the totals, paid count and fee from that first time.
            if(mMultipleInstallmentView == null){
                mMultipleInstallmentView = mMultipleInstallmentViewStub.inflate();
                mMultipleInstallmentBackImageView = mMultipleInstallmentView.findViewById(R.id.imageView_multiple_installment_backButton);
                mMultipleInstallmentBackImageView.setOnClickListener(this);
                mMultipleInstallmentPayBtn = mMultipleInstallmentView.findViewById(R.id.view_pay_installment_button);
                mMultipleInstallmentPayBtn.setOnClickListener(this);
                mMultipleInstallmentSlider = mMultipleInstallmentView.findViewById(R.id.multiple_installment_seek_bar);
                // The listener is set before initialize, so slider callbacks can already reach
                // onSliderValueSet during setup.
                mMultipleInstallmentSlider.setListener(this);
                mMultipleInstallmentSlider.initialize(model.getTotalInstalments(), installmentsPaid, model.getAccessFee());
                mMultipleInstallmentDueDateTextView = mMultipleInstallmentView.findViewById(R.id.textview_due_date);
                mMultipleInstallmentInstallmentsPaidTextView = mMultipleInstallmentView.findViewById(R.id.view_installments_paid);
                mMultipleInstallmentInstallmentsPendingTextView = mMultipleInstallmentView.findViewById(R.id.view_installments_pending);
            }

            // After inflation, setting the stub's visibility applies to the inflated panel, which
            // is how the click handlers show and hide it.
            mMultipleInstallmentViewStub.setVisibility(View.VISIBLE);
            // With nothing paid, the due date is hidden and the user is asked to choose. Otherwise
            // the pending count and due date are shown; for example, 2 of 5 paid shows "3 more
            // installments pending".
            if(installmentsPaid == 0){
                mMultipleInstallmentDueDateTextView.setVisibility(View.INVISIBLE);
                mMultipleInstallmentInstallmentsPendingTextView.setText("Choose the number of installments you wish to pay");
            } else {
                int pendingInstallments = model.getTotalInstalments() - installmentsPaid;
                mMultipleInstallmentInstallmentsPendingTextView.setText(pendingInstallments+" more installments pending");
                String dueTime = model.getPaymentDueTime();
                Spannable spannable = getTwoColouredSpannable("Last date to pay all the installments: ", dueTime, com.truecaller.android.sdk.R.color.white, R.color.royalentry_multiple_instalment_due_date, "sans-serif-condensed-light", 12);
                mMultipleInstallmentDueDateTextView.setText(spannable);
            }

            // "0" is shown when nothing is paid; otherwise paid over total, such as "2/5".
            String installmentsPaidString = installmentsPaid == 0? "0" : installmentsPaid+"/"+model.getTotalInstalments();
            Spannable spannable = getTwoColouredSpannable("Installments Paid: ", installmentsPaidString, com.truecaller.android.sdk.R.color.white, R.color.royalentry_multiple_instalment_due_date, "sans-serif-condensed-light", 12);
            mMultipleInstallmentInstallmentsPaidTextView.setText(spannable);
        }

        /**
         * The pager's current item is used as the model for every click, whichever holder received
         * it. Each case reports an event to the listener and then flips the card, opens a panel,
         * or sends a purchase request.
         */
        @Override
        public void onClick(View view) {

            int currentItemPosition = mViewClickListener.getCurrentItemPosition();
            RoyalEntryTicketModel model = mRoyalEntryTicketsList.get(currentItemPosition);
            String ticketId = model.getTicketId();
            String tournamentId = model.getTournamentId();
            String parentSettlementType = model.getParentSettlementType();
            boolean isOffline = model.isOffline();

            switch (view.getId()) {
                // For a purchased ticket, only status 1 with instalments already paid does
                // anything here. An unpurchased ticket either flips to its back when instalments
                // exist, or requests the full access fee.
                case R.id.button_purchaseEntry:
                    if (isRoyalEntryTicketPurchased(ticketId)) {
                        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = getPurchasedRoyalEntryTicket(ticketId);
                        if (purchasedRoyalEntryTicketModel.getTicketStatus() == 1 && purchasedRoyalEntryTicketModel.getInstallmentsPaid() > 0) {
                            int dueAmount = model.getDueAmount(purchasedRoyalEntryTicketModel.getInstallmentsPaid());
                            int installmentValue = model.getInstallmentValue();
                            // Charges the smaller of the due amount and one instalment, so the
                            // last payment never exceeds what is owed. For example, 150 due with a
                            // 250 instalment charges 150.
                            int finalAmount = dueAmount < installmentValue ? dueAmount : installmentValue;

                            // In these requests the third argument is true for instalment payments
                            // and false for the full fee. The fifth is true for requests from the
                            // front button and false for those from the back face or the panel.
                            PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, true, finalAmount, true, isOffline);
                            purchaseInfoModel.setTournamentName(model.getTournamentName());
                            purchaseInfoModel.setInstalmentNumber(purchasedRoyalEntryTicketModel.getInstallmentsPaid() + 1);
                            purchaseInfoModel.setTotalInstalments(model.getTotalInstalments());
                            purchaseInfoModel.setOfferEndTime(model.getOfferExpires());
                            mViewClickListener.onPayInstallmentBtnClickedEvent(ticketId);
                            // Offline tickets open the instalment picker instead of sending this
                            // request; online tickets send it as built.
                            if(isOffline) {
                                startMultipleInstallmentFlow(ticketId);
                            } else {
                                mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            }
                        }
                    } else {
                        if (model.isInstallmentAvailable()) {
                            mViewClickListener.onPurchaseEntryBtnClickedEvent(ticketId);
                            // Instalment tickets only flip here; the actual purchase starts from
                            // one of the two back-face options.
                            startFlipAnimation(model.getTicketId());
                        } else {
                            PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, false, model.getAccessFee(), true, isOffline);
                            purchaseInfoModel.setTournamentName(model.getTournamentName());
                            mViewClickListener.onPurchaseEntryBtnClickedEvent(ticketId);
                            if (model.isOffline()) {
                                // For offline tickets the listener decides whether the purchase
                                // goes ahead. Only when it returns true is the request sent and
                                // the ribbon shown again.
                                boolean canShowPurchaseAnimation = mViewClickListener.checkAndProcessForOffline(purchaseInfoModel);
                                if (canShowPurchaseAnimation) {
                                    mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                                    mRibbonImageView.setVisibility(View.VISIBLE);
                                    mRibbonTip.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            }
                        }
                    }
                    break;

                case R.id.imageView_info:
                    mViewClickListener.onTournamentInfoClicked(tournamentId, ticketId, parentSettlementType);
                    break;

                case R.id.button_viewDetails:
                    // Offline tickets go through a deep link, and only when a configuration is
                    // loaded. Online tickets ask the listener to show tournament details.
                    if (isOffline) {
                        if (NavigationBridge.getRoyalEntryConfiguration() != null) {
                            NavigationBridge.handleDeepLinkFromRoyalEntry("viewDetailsButtonOffline", "ROYAL_ENTRY_VIEW_DETAILS");
                        }
                    } else {
                        mViewClickListener.onViewTournamentDetailsClicked(ticketId, tournamentId, ticketId, parentSettlementType);
                    }
                    break;

                // Reverse-flips to the front; flip records and any pending refresh are handled in
                // the animation's end callback.
                case R.id.imageView_backButton:
                    startReverseFlipAnimation(model.getTicketId());
                    break;

                case R.id.textView_termsConditions:
                    mViewClickListener.openTermsConditions(model.getTermsConditionsLink(), tournamentId, ticketId);
                    break;

                case R.id.view_payFullAmount: //For Purchase
                    // Requests the full access fee from the back face. Offline tickets need
                    // approval from checkAndProcessForOffline first, as on the front button.
                    PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, false, model.getAccessFee(), false, isOffline);
                    purchaseInfoModel.setTournamentName(model.getTournamentName());
                    mViewClickListener.onPayFullAmountBtnClickedEvent(ticketId);
                    if (model.isOffline()) {
                        boolean canShowPurchaseAnimation = mViewClickListener.checkAndProcessForOffline(purchaseInfoModel);
                        if (canShowPurchaseAnimation) {
                            mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            mRibbonImageView.setVisibility(View.VISIBLE);
                            mRibbonTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                    }

                    break;

                // Offline tickets open the multi-instalment picker. Online tickets request exactly
                // one instalment as instalment 1 of the total.
                case R.id.view_payFirstInstalment://For Purchase Installment
                    mViewClickListener.onPayInstallmentBtnClickedEvent(ticketId);
                    if(isOffline) {
                        startMultipleInstallmentFlow(ticketId);
                    }else {
                        purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, true, model.getInstallmentValue(), false, isOffline);
                        purchaseInfoModel.setTournamentName(model.getTournamentName());
                        purchaseInfoModel.setInstalmentNumber(1);
                        purchaseInfoModel.setTotalInstalments(model.getTotalInstalments());
                        purchaseInfoModel.setOfferEndTime(model.getOfferExpires());
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                    }

                    break;

                // Closes the picker, shows the ribbon again and reports the back press; the card
                // stays on its current face.
                case R.id.imageView_multiple_installment_backButton:
                    mRibbonImageView.setVisibility(View.VISIBLE);
                    mRibbonTip.setVisibility(View.VISIBLE);
                    mMultipleInstallmentViewStub.setVisibility(View.GONE);
                    mViewClickListener.onBackBtnClickedOnMultipleInstallmentView(ticketId);
                    break;

                // Reachable only from the offline multi-instalment panel, so the request always
                // goes through checkAndProcessForOffline.
                case R.id.view_pay_installment_button://From Multiple installment view
                    int alreadyPaidInstallments = 0;
                    if(getPurchasedRoyalEntryTicket(ticketId) != null){
                         alreadyPaidInstallments = getPurchasedRoyalEntryTicket(ticketId).getInstallmentsPaid();
                    }
                    // The slider's current selection sets both the amount and the instalment
                    // number reported.
                    int selectedInstallmentsFromView = mMultipleInstallmentSlider.getNumberOfInstallmentsSelected();
                    mViewClickListener.onMultipleInstallmentPayBtnClickedEvent(ticketId, selectedInstallmentsFromView);
                    mMultipleInstallmentViewStub.setVisibility(View.INVISIBLE);
                    // Amount is instalment value times the selection, and the instalment number is
                    // paid plus selected. For example, 250 with 3 selected and 1 already paid
                    // charges 750 as instalment 4.
                    purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, true, model.getInstallmentValue()*selectedInstallmentsFromView, false, isOffline);
                    purchaseInfoModel.setTournamentName(model.getTournamentName());
                    purchaseInfoModel.setTotalInstalments(model.getTotalInstalments());
                    purchaseInfoModel.setOfferEndTime(model.getOfferExpires());
                    purchaseInfoModel.setInstalmentNumber(alreadyPaidInstallments+selectedInstallmentsFromView);
                    boolean canShowPurchaseAnimation = mViewClickListener.checkAndProcessForOffline(purchaseInfoModel);
                    if(canShowPurchaseAnimation){
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                        mRibbonImageView.setVisibility(View.VISIBLE);
                        mRibbonTip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the screen that hosts the pager. It performs purchases, navigation and event
     * reporting for clicks, and supplies the current page position that every click handler
     * depends on.
     */
    public interface ViewClickListener {

        void onPurchaseTicketClicked(PurchaseInfoModel purchaseInfoModel);

        void onViewTournamentDetailsClicked(String ticketId, String eventId, String entryId, String parentSettlementType);

        /**
         * Must return a valid index into the current ticket list, because onClick and
         * startMultipleInstallmentFlow index the list with it directly.
         */
        int getCurrentItemPosition();

        void onTournamentInfoClicked(String tournamentId, String ticketId, String parentSettlementType);

        void onTicketBackViewShown(String ticketId);

        void openTermsConditions(String link, String tournamentId, String ticketId);

        void onPurchaseEntryBtnClickedEvent(String ticketId);

        void onPayInstallmentBtnClickedEvent(String ticketId);

        void onPayFullAmountBtnClickedEvent(String ticketId);

        void onBackBtnClickedOnMultipleInstallmentView(String ticketId);

        void onMultipleInstallmentPayBtnClickedEvent(String ticketId, int instalmentSelected);

        /**
         * A true return lets the caller send the purchase request and restore the ribbon; false
         * stops the purchase at that point.
         */
        boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel);

    }
}
