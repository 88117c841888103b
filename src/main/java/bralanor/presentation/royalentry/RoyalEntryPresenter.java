/*
 * Loads ticket data into one attached screen and runs the purchase path through a view contract, a
 * shared repository, a process-wide event bus and fire-and-forget analytics. Call addView before
 * other methods: it sets the view and starts the bus listener that delivers cash balance and
 * ticket updates. Two lazily rebuilt CompositeDisposable fields hold the subscriptions. The
 * general one, covering reads and bus listeners, is torn down by destroyView; the permission one
 * is kept apart so the location-permission listener can be dropped alone once its answer arrives.
 * The public analytics senders each post their event on a new thread, while the private
 * purchase-click helper runs on its caller's thread.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.RNModules.reverie.models.LocationFetchUtilEvent;
import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.CashBalanceFailureEvent;
import bralanor.data.royalentry.events.CashBalanceSuccessEvent;
import bralanor.data.royalentry.events.ReserveFailureEvent;
import bralanor.data.royalentry.events.ReserveSuccessEvent;
import bralanor.data.royalentry.events.TicketStatusUpdateEvent;
import bralanor.data.royalentry.events.TicketUpdateEvent;
import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;
import bralanor.domain.royalentry.usecases.FetchCloudPurchaseTicketsUsecase;
import bralanor.domain.royalentry.usecases.FetchPurchaseTickets;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryTickets;
import bralanor.domain.royalentry.usecases.FetchUserCashLimits;
import bralanor.domain.royalentry.usecases.ReserveTicket;
import bralanor.domain.royalentry.usecases.UnreserveTicket;
import bralanor.domain.royalentry.usecases.ValidatePrePurchaseData;
import bralanor.presentation.royalentry.mappers.PurchasedRoyalEntryTicketModelMapper;
import bralanor.presentation.royalentry.mappers.RoyalEntryTicketModelMapper;
import bralanor.presentation.royalentry.models.OfflineLimit;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.cocos2dx.javascript.AppSettings;

/**
 * Presenter for the royal entry screen. It loads tickets, relays RxBus cash and ticket events to
 * one attached view, and runs the purchase flow: geo validation, then the balance or offline
 * check, then confirmation, reserve or add cash. Ticket reads are subscribed on new threads; RxBus
 * listeners subscribe at once, before the socket request whose answer they wait for is sent.
 * Results are delivered on the main thread, so view calls from those callbacks run on the UI
 * thread.
 */
public class RoyalEntryPresenter implements RoyalEntryContract.Presenter {

    /**
     * Used to read error strings from resources and as the context for analytics; kept for the
     * presenter's whole life.
     */
    private Context mContext;
    /**
     * The single attached view, set only while none is attached, so a second addView is ignored
     * until destroyView clears it.
     */
    private RoyalEntryContract.View mView;
    /**
     * Built once in the constructor and handed to every use case, so fetches, reserves and
     * unreserves all go through the same repository.
     */
    private RoyalEntryRepository mRoyalEntryRepository = null;
    private RoyalEntryTicketModelMapper mRoyalEntryTicketModelMapper;
    private PurchasedRoyalEntryTicketModelMapper mPurchasedRoyalEntryTicketModelMapper;
    /**
     * Holds the read subscriptions, the long-lived bus listener and any pending reserve listener;
     * destroyView disposes them together, and getCompositeDisposable makes a fresh container on
     * next use.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Separate from mCompositeDisposable so the permission listener can be disposed on its own
     * without cutting the screen's other listeners.
     */
    private CompositeDisposable mPermissionDisposable;

    /**
     * Constructor of RoyalEntryPresenter
     * @param context
     */
    RoyalEntryPresenter(Context context) {
        mContext = context;
        mRoyalEntryTicketModelMapper = new RoyalEntryTicketModelMapper();
        mPurchasedRoyalEntryTicketModelMapper = new PurchasedRoyalEntryTicketModelMapper();
        // initiate repository with DataRepository
        mRoyalEntryRepository = new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper());
    }

    /**
     * addView method for presenter from view
     * @param view
     */
    @Override
    public void addView(RoyalEntryContract.View view) {
        // add current view
        if (mView == null) {
            // Guarded so a repeated addView does not add a second bus listener on top of the
            // first.
            mView = view;
            // Listen for events
            listenToEvents();
        }
    }

    /**
     * destroyView method for presenter called from view
     */
    @Override
    public void destroyView() {
        // On Royal entry close take back from current view
        getCompositeDisposable().dispose();
        // Should stop listening for system permission dialog event
        stopListeningForSystemPermissionEvent();
        // Cleared after disposal, so later callbacks that check mView skip their view calls.
        mView = null;
    }

    /**
     * Method to fetch list of royal entry tickets from server.
     */
    @Override
    public void getRoyalEntryTickets() {
        // Two-step load: the ticket list is fetched first, and its first emission is mapped and
        // handed to getPurchasedRoyalEntryTicketsFromCloud, so the view receives both lists from
        // one callback chain. take(1) ends the subscription after the first list even if the
        // source keeps emitting.
        new FetchRoyalEntryTickets(mRoyalEntryRepository).fetchRoyalEntryTickets()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<RoyalEntryTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered so that destroyView cancels a fetch still in flight.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<RoyalEntryTicket> royalEntryTicketList) {
                        // Mapping runs on the main thread, because observeOn switched threads
                        // before onNext.
                        getPurchasedRoyalEntryTicketsFromCloud(mRoyalEntryTicketModelMapper.transformToModel(royalEntryTicketList));
                    }

                    // An error ends the load with no view call at all.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Method to fetch purchased royal entry tickets from the cloud and pass them along with the royal entry tickets to view.
     * @param royalEntryTicketList
     */
    private void getPurchasedRoyalEntryTicketsFromCloud(final List<RoyalEntryTicketModel> royalEntryTicketList) {
        // Subscribed from inside the first fetch's callback, so this read starts only after the
        // ticket list has arrived.
        new FetchCloudPurchaseTicketsUsecase(mRoyalEntryRepository).fetchCloudPurchaseTickets()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<PurchasedTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<PurchasedTicket> purchasedTicketList) {
                        // Purchased tickets are pushed before the ticket list. A null purchased
                        // list skips that call, but the ticket list is still delivered.
                        if (purchasedTicketList != null) {
                            List<PurchasedRoyalEntryTicketModel> purchasedTicketModelList = mPurchasedRoyalEntryTicketModelMapper.transformToModel(purchasedTicketList);
                            mView.onPurchasedRoyalEntryTicketsFetched(purchasedTicketModelList);
                        }
                        mView.onRoyalEntryTicketsFetched(royalEntryTicketList);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Method to fetch cash balance and cash limits for the user
     */
    @Override
    public void getUserCashLimits() {
        Log.v("RoyalEntryPresenter", "requesting for UserCashLimit");
        // Returns nothing. The result arrives later as a CashBalanceSuccessEvent or
        // CashBalanceFailureEvent on the bus and is handled in listenToEvents, so addView must
        // already have run for the view to receive it.
        new FetchUserCashLimits(mRoyalEntryRepository).fetchUserCashLimits();
    }

    /**
     * Method for fetching the cached purchased tickets, used to refresh the purchased tickets on UI
     */
    private void getPurchasedRoyalEntryTicketsFromCache() {
        // Reached from a TicketStatusUpdateEvent. It reads purchased tickets through
        // FetchPurchaseTickets rather than the cloud use case, and always calls
        // refreshPurchasedTickets, passing null when the list is null.
        new FetchPurchaseTickets(mRoyalEntryRepository).fetchPurchaseTickets()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(new Observer<List<PurchasedTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);

                    }

                    @Override
                    public void onNext(List<PurchasedTicket> purchasedTicketList) {
                        if (purchasedTicketList != null) {
                            List<PurchasedRoyalEntryTicketModel> purchasedTicketModelList = mPurchasedRoyalEntryTicketModelMapper.transformToModel(purchasedTicketList);
                            mView.refreshPurchasedTickets(purchasedTicketModelList);
                        } else {
                            // pass null list
                            mView.refreshPurchasedTickets(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * This Method will get the latest tickets from the server and show it on UI
     */
    @Override
    public void getLatestRoyalEntryTickets() {
        // Unlike getRoyalEntryTickets, take(1) sits before the scheduler operators here; the
        // result is still a single list, which goes straight to refreshRoyalEntryTickets without
        // the purchased-ticket step.
        new FetchRoyalEntryTickets(mRoyalEntryRepository).fetchRoyalEntryTickets()
                .take(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RoyalEntryTicket>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<RoyalEntryTicket> royalEntryTicketList) {
                        mView.refreshRoyalEntryTickets(mRoyalEntryTicketModelMapper.transformToModel(royalEntryTicketList));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * This method will put back the ticket from reserve state to actual ticket state at the server
     * @param ticketId
     */
    @Override
    public void unReserveTicket(String ticketId) {
        // Nothing listens for an answer here, so any response to the unreserve is not handled by
        // this presenter.
        new UnreserveTicket(mRoyalEntryRepository).unreserveTicket(ticketId);
    }

    /**
     * Lazy initialization of mCompositeDisposable
     */
    private CompositeDisposable getCompositeDisposable() {
        // Rebuilt when disposed because a CompositeDisposable that has been disposed immediately
        // disposes anything added to it. Without this, fetches made after destroyView and a new
        // addView would be cancelled as soon as they subscribed.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * Lazy initialization of permission dialog disposable
     */
    private CompositeDisposable getPermissionDisposable() {
        // Same rebuild rule, so startListeningForSystemPermissionEvent works again after
        // stopListeningForSystemPermissionEvent has disposed the previous container.
        if (mPermissionDisposable == null || mPermissionDisposable.isDisposed()) {
            mPermissionDisposable = new CompositeDisposable();
        }
        return mPermissionDisposable;
    }


    /**
     * Method to listen for cash balance and ticket update RxBus events.
     */
    private void listenToEvents() {
        //subscribe for eventbus events
        Disposable disposable = RxBus.getInstance()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // Receives every bus object on the main thread. Only four event types are
                    // acted on; anything else is logged and ignored.
                    @Override
                    public void accept(Object object) throws Exception {
                        Log.d("RxEventsPresenter", "" + object.toString());
                        //check for object instances
                        if (object instanceof CashBalanceSuccessEvent) {
                            // A success copies the event's cash balance, getAvailableAcl value,
                            // KYC status and offline limit straight into the model passed to the
                            // view.
                            CashBalanceSuccessEvent cashBalanceSuccessEvent = (CashBalanceSuccessEvent) object;
                            if (mView != null) {
                                Log.v("RoyalEntryPresenter", "success event UserCashLimit");
                                mView.updateUserCashLimits(
                                        new UserCashLimitsModel(cashBalanceSuccessEvent.getCashBalance(),
                                                cashBalanceSuccessEvent.getAvailableAcl(),
                                                cashBalanceSuccessEvent.getKycStatus(),
                                                cashBalanceSuccessEvent.getOfflineLimit()));
                            }
                        } else if (object instanceof CashBalanceFailureEvent) {
                            Log.v("RoyalEntryPresenter", "failure event UserCashLimit");
                            // A failure does not read the event's contents. It pushes a model with
                            // zero balance, zero limit, KYC status 0 and an offline limit of two
                            // zeros.
                            CashBalanceFailureEvent cashBalanceFailureEvent = (CashBalanceFailureEvent) object;
                            if (mView != null) {
                                mView.updateUserCashLimits(
                                        new UserCashLimitsModel(0.0, 0.0,
                                                0, new OfflineLimit(0.0, 0.0)));
                            }

                        } else if (object instanceof TicketUpdateEvent) {
                            Log.v("RoyalEntryPresenter", "requestForLatestTickets");
                            // A ticket update triggers a fresh server read instead of applying the
                            // event's own contents.
                            getLatestRoyalEntryTickets();
                        } else if (object instanceof TicketStatusUpdateEvent) {
                            Log.v("RoyalEntryPresenter", "TicketStatusUpdateEvent");
                            // A status update refreshes only the purchased tickets, read from
                            // FetchPurchaseTickets.
                            getPurchasedRoyalEntryTicketsFromCache();
                        }

                    }
                });
        // add this observable to compositeDisposable for later disposing of
        getCompositeDisposable().add(disposable);
    }

    /**
     * Listening for response from reserve API call and process for next steps.
     * @param purchaseInfoModel
     */
    private void listenForReserveEvent(final PurchaseInfoModel purchaseInfoModel) {
        // One listener is created per reserve attempt. It lives in mCompositeDisposable, so
        // destroyView also cancels a pending wait for the reserve answer.
        Disposable disposable = RxBus.getInstance()
                .toObservable()
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object object) throws Exception {
                        // The filter runs before take(1), so unrelated bus traffic does not use up
                        // the single slot. Only the first reserve success or failure is handled,
                        // and then the subscription completes.
                        if ((object instanceof ReserveSuccessEvent)
                                || (object instanceof ReserveFailureEvent)) {
                            return true;
                        }
                        return false;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        Log.d("RoyalEntryPresenter", "accept reserve + " + object.getClass().getSimpleName());
                        if (object instanceof ReserveFailureEvent) {
                            //reserve failed-- show alert on view
                            ReserveFailureEvent reserveFailureEvent = (ReserveFailureEvent) object;
                            Log.v("RoyalEntryPresenter", "Failed to reserve the ticket");
                            // A null or empty error code becomes -1 before parsing; for example ""
                            // gives setErrorCode(-1), while "42" gives 42.
                            PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                            purchaseResponseModel.setErrorCode(Integer.parseInt((reserveFailureEvent.getErrorCode() == null
                                    || TextUtils.isEmpty(reserveFailureEvent.getErrorCode())) ? "-1" : reserveFailureEvent.getErrorCode()));
                            purchaseResponseModel.setErrorMessage(reserveFailureEvent.getErrorMessage());
                            if (mView != null) {
                                // The loader is hidden first, then the failure is reported with
                                // both the original request and the built response model.
                                mView.hideProcessingLoader();
                                mView.onReservationFailed(purchaseInfoModel, purchaseResponseModel);
                            }
                        } else if (object instanceof ReserveSuccessEvent) {
                            // check for correct ticketId
                            ReserveSuccessEvent reserveSuccessEvent = (ReserveSuccessEvent) object;
                            // if success event is for the requested ticket
                            if (reserveSuccessEvent.getTicketId().equals(purchaseInfoModel.getTicketId())) {
                                // A success counts only when its ticket id matches the requested
                                // one. The matching case always leads to the add-cash flow; a
                                // confirmation is never shown from here.
                                if (mView != null) {
                                    mView.hideProcessingLoader();
                                    mView.launchAddCashFlow(purchaseInfoModel);
                                }
                            }
                         }
                    }
                });
        // add this observable to compositeDisposable for later disposing of
        getCompositeDisposable().add(disposable);
    }


    /**
     * Decides between the confirmation flow and the reserve / add cash flow based on the user's balance.
     * @param purchaseInfoModel
     */
    private void decidePaymentFlow(PurchaseInfoModel purchaseInfoModel) {
        // Does nothing without a view, since both the balance and the add-cash limit are read from
        // the view.
        if (mView != null) {
            double balance = mView.getBalance();
            double addCashLimit = mView.getAddCashLimit();
            // for any offline ticket directly reserve the ticket
            if (purchaseInfoModel.isOffline()) {
                // Offline tickets are reserved whatever the balance is.
                reserveTicket(purchaseInfoModel);
            } else {
                // Example with amount 500 and balance 300: an add-cash limit of 250 gives 550 >=
                // 500, so the ticket is reserved. A limit of 100 gives 400, so only the loader is
                // hidden. A balance of 500 or more takes the first branch.
                if (balance >= purchaseInfoModel.getAmount()) {
                    // if enough balance present in user account launch the confirmation flow
                    mView.hideProcessingLoader();
                    // With enough balance no reserve is made here; the view handles confirmation
                    // of the purchase.
                    mView.launchConfirmationFlow(purchaseInfoModel);
                } else if ((balance + addCashLimit) >= purchaseInfoModel.getAmount()) {
                    // if user can pay with add cash flow
                    reserveTicket(purchaseInfoModel);
                } else {
                    // hide processing view to allow returning back
                    mView.hideProcessingLoader();
                }
            }
        }
    }

    /**
     * Method to reserve the ticket.
     * @param purchaseInfoModel
     */
    private void reserveTicket(PurchaseInfoModel purchaseInfoModel) {
        // if the current pay request is for a later installment payment
        if (purchaseInfoModel.isInstalment() && purchaseInfoModel.getInstalmentNumber() > 1) {
            // go into addCashflow
            if (mView != null) {
                // Instalment numbers above 1 skip the reserve and go straight to add cash. For
                // example, instalment 1 or a full payment is reserved, while instalment 3 is not.
                mView.launchAddCashFlow(purchaseInfoModel);
            }
        } else {
            // start listening for the reserve response, then reserve the ticket at the server
            listenForReserveEvent(purchaseInfoModel);
            // The geo state was set on the model by validatePrePurchase before decidePaymentFlow
            // ran. This call returns nothing; the outcome arrives only through
            // listenForReserveEvent.
            new ReserveTicket(mRoyalEntryRepository)
                    .reserveTicket(purchaseInfoModel.getGeoLocState(), purchaseInfoModel.getTicketId());
        }
    }
    /**
     * Validating the user's geo location before the purchase.
     * @param purchaseInfoModel
     */
    @Override
    public void validatePrePurchase(final PurchaseInfoModel purchaseInfoModel) {
        // show loader before checking for location validations
        mView.showProcessingLoader();
        // This subscription is not added to either container, so destroyView does not cancel it.
        // The valid path relies on decidePaymentFlow to check mView, and the other two paths check
        // it themselves.
        new ValidatePrePurchaseData().isValidGeoForUser()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean valid) {
                        if (valid) {
                            //putting geo location in purchaseinfomodel obj
                            String location = LocationFetchUtils.getStoredGeoLocationState();
                            // The stored location is copied onto the model so that reserveTicket
                            // can send it with the reserve request.
                            purchaseInfoModel.setGeoLocState(location);
                            decidePaymentFlow(purchaseInfoModel);
                        } else {
                            // show error dialog
                            if (mView != null) {
                                mView.hideProcessingLoader();
                                // Invalid location sets error code -1 and uses the platform
                                // location message. Analytics is sent before the view is told, and
                                // sendOnAnyPurchaseClickEvent picks a failure window name whenever
                                // the message is non-null.
                                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                                purchaseResponseModel.setErrorCode(-1);
                                String locationErrMsg = NativeUtil.getLocationErrorMessage(AppSettings.getApplication());
                                purchaseResponseModel.setErrorMessage(locationErrMsg);
                                sendOnAnyPurchaseClickEvent(purchaseInfoModel, locationErrMsg, false);
                                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.hideProcessingLoader();
                            // A thrown error reports a resource string instead of the platform
                            // message, and sends no analytics, unlike the invalid-location branch.
                            PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                            purchaseResponseModel.setErrorCode(-1);
                            purchaseResponseModel.setErrorMessage(mContext.getResources().getString(R.string.location_validation_failure));
                            mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Method for checking if the current request is for offline ticket and performing the checks like
     * user kyc verified, remaining limit available then preceding on.
     *
     * @param purchaseInfoModel
     * @return returns false if the request is for an offline ticket that fails the checks, otherwise true
     */
    @Override
    public boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel) {
        // if request is from offline ticket then need to check for the user's kyc and offline limits
        if (purchaseInfoModel.isOffline()) {
            // A missing limits model is treated as KYC status 1 with no offline limit, so it fails
            // with error code 12014.
            UserCashLimitsModel limitsModel = mView.getUserCashLimits();
            OfflineLimit offlineLimit = (limitsModel != null)? limitsModel.getOfflineLimit():null;
            int kycStatus = (limitsModel != null)? limitsModel.getKycStatus():1;

            // Traced outcomes: status 4 with 1000 remaining and amount 800 returns true; status 4
            // with 500 remaining returns false with 12013; status 5 or 2 gives 12015; any other
            // status, including 0 and 1, gives 12014.
            if (kycStatus != 4) {
                // if user is not kyc verified then send user to kyc verification section
                // if user is in pending state then error code will be 12015
                int errorCode = 12014;
                if(kycStatus == 5 || kycStatus == 2){
                    // if user pending
                    errorCode = 12015;
                }
                // show error dialog
                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                purchaseResponseModel.setErrorCode(errorCode);
                // The view is told first, and then analytics runs on the calling thread, so this
                // method builds the metadata before it returns.
                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                sendOnAnyPurchaseClickEvent(purchaseInfoModel, mContext.getResources().getString(R.string.royal_entry_kyc_missing), false);
            } else if (offlineLimit != null && offlineLimit.getLimitRemaining() >= purchaseInfoModel.getAmount()) {
                // if limitRemaining is >= ticket amount
                return true;
            } else {
                // show error dialog
                PurchaseResponseModel purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                // A null offline limit also lands here, even when KYC status is 4.
                purchaseResponseModel.setErrorCode(12013);
                mView.onPurchaseErrorOccured(purchaseInfoModel, purchaseResponseModel);
                sendOnAnyPurchaseClickEvent(purchaseInfoModel, mContext.getResources().getString(R.string.royal_entry_offline_limit_exceed), false);
            }
            // Every failing offline path falls through to false; only the limit branch returns
            // true early.
            return false;
        }
        // Online requests pass with no check at all.
        return true;
    }

    /**
     * Sending royal entry displayed event.
     */
    @Override
    public void sendRoyalEntryDisplayedEvent() {
        // The timestamp is taken inside the worker thread, so it records when that thread ran, not
        // when this method was called. The threads are never tracked or joined.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, null, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified("view_displayed",
                                "lobby/royalEntryWindow",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/royalEntryWindow"));
            }
        }).start();
    }

    /**
     * Sending royal entry load tickets event.
     */
    @Override
    public void sendRoyalEntryLoadTicketsEvent(final String backendTournamentId, final Integer tournamentCount, final String failureReason) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any non-null failureReason, even an empty one, marks the event as failed; null
                // gives action_succeeded.
                String actionName = failureReason != null? "action_failed"
                        : "action_succeeded";
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId,
                        null, null, null, tournamentCount, null, failureReason);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified(actionName,
                                "lobby/royalEntryWindow/loadTickets",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/royalEntryWindow"));
            }
        }).start();
    }

    /**
     * Sending royal entry closed event.
     */
    @Override
    public void sendRoyalEntryClosedEvent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the New metadata builder with getStringifyJsonWithoutMetadata and
                // gtm.click, whereas the displayed event above uses the other builder with
                // getStringifyJsonModified.
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, null, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/main_window/close_button",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry purchase entry button clicked event.
     */
    @Override
    public void sendRoyalEntryPurchaseEntryBtnClickedEvent(final String ticketId, final Integer installmentsPaid,
                                                           final Boolean isInstallmentAvailable, final Boolean isFullAmountPaid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId,
                        installmentsPaid, isInstallmentAvailable, isFullAmountPaid, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/purchase_entry_button_clicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry installment view displayed event.
     */
    @Override
    public void sendRoyalEntryInstallmentViewDisplayedEvent(final String backendTournamentId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId,
                        null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified("view_displayed",
                                "lobby/royalEntryWindow/installmentsView",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/royalEntryWindow/installmentsView"));
            }
        }).start();
    }

    /**
     * Sending royal entry info button clicked event.
     */
    @Override
    public void sendRoyalEntryInfoButtonClickedEvent(final String backendTournamentId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId,
                        null, null, null, null, null, null);
                // The final argument differs from the event path here, while the displayed events
                // pass their own path in both places.
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified("clicked",
                                "lobby/royalEntryWindow/infoButtonClicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/tournamentDetails"));
            }
        }).start();
    }

    /**
     * Sending royal entry back btn clicked on multiple installment view event.
     */
    @Override
    public void sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(final String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/slider_screen/back_button_clicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry view details clicked event.
     */
    @Override
    public void sendRoyalEntryViewDetailsClickedEvent(final String backendTournamentId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId,
                        null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified("clicked",
                                "lobby/royalEntryWindow/viewDetailsButtonClicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/tournamentDetails"));
            }
        }).start();
    }

    /**
     * Sending royal entry terms and conditions link clicked event.
     */
    @Override
    public void sendRoyalEntryTermsAndConditionsLinkClickedEvent(final String backendTournamentId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, backendTournamentId,
                        null, null, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonModified("clicked",
                                "lobby/royalEntryWindow/TermsAndConditionsLinkClicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()),
                                "lobby/royalEntry/TermsAndConditionsWindow"));
            }
        }).start();
    }

    /**
     * Sending royal entry ticket shown event.
     */
    @Override
    public void sendRoyalEntryTicketShownEvent(final String ticketId, final Integer installmentsPaid,
                                                  final Boolean isInstallmentAvailable, final Boolean isFullAmountPaid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, installmentsPaid,
                        isInstallmentAvailable, isFullAmountPaid, null, null, null);
                // The only sender here that uses gtm.shown instead of gtm.click.
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.shown",
                                "royal_entry/ticket_shown",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry pay installment clicked event.
     */
    @Override
    public void sendRoyalEntryPayInstallmentClickedEvent(final String ticketId, final Boolean isInstallmentAvailable,
                                                         final Integer currentInstallmentNumber) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // currentInstallmentNumber goes in the sixth metadata argument, the same slot
                // sendRoyalEntryMultipleInstallmentPayBtnClicked uses for it.
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId,
                        null, isInstallmentAvailable, null, currentInstallmentNumber, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/pay_installment_button_clicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry pay full amount clicked event.
     */
    @Override
    public void sendRoyalEntryPayFullAmountClickedEvent(final String ticketId, final Boolean isInstallmentAvailable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId,
                        null, isInstallmentAvailable, null, null, null, null);
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/pay_full_amount_button_clicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Sending royal entry multiple installment pay btn clicked event.
     */
    @Override
    public void sendRoyalEntryMultipleInstallmentPayBtnClicked(final String ticketId, final Integer currentInstallmentNumber,
                                                               final Integer selectedInstallmentsCount, final Integer amountToBePaid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String metaData = NativeUtil.getRoyalEntryNewAnalyticsMetadata(mContext, ticketId, null,
                        null, null, currentInstallmentNumber, selectedInstallmentsCount, amountToBePaid);
                // Only this sender fills the last two slots of the New metadata builder, with
                // selectedInstallmentsCount and amountToBePaid.
                NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                        .getStringifyJsonWithoutMetadata("gtm.click",
                                "royal_entry/installment_slider/pay_amount_button_clicked",
                                metaData,
                                null,
                                String.valueOf(System.currentTimeMillis()), ""));
            }
        }).start();
    }

    /**
     * Start listening for system permission event
     */
    @Override
    public void startListeningForSystemPermissionEvent(final PurchaseInfoModel purchaseInfoModel) {
        //subscribe for eventbus events
        Disposable disposable = RxBus.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    // Only a LocationFetchUtilEvent is acted on. Any such event, success or not,
                    // stops this listener first, so each call handles a single permission answer.
                    @Override
                    public void accept(Object object) throws Exception {
                        if (object instanceof LocationFetchUtilEvent) {
                            // stop listening for the event
                            stopListeningForSystemPermissionEvent();

                            // if permission get approved then continue or proceed further
                            if (((LocationFetchUtilEvent) object).isSuccess() && (LocationFetchUtils.isPrevLocationAvailable())) {
                                // The geo validation is re-run only when the event succeeded, a
                                // previous location exists and the device is connected. A failed
                                // event just ends listening with no view call.
                                if (ConnectionStatusReceiver.isConnected()) {
                                    // if permission granted, check for geo validation
                                    validatePrePurchase(purchaseInfoModel);
                                } else {
                                    // show Network error
                                    mView.showNetworkError();
                                }
                            }
                        }
                    }
                });
        // add this observable to compositeDisposable for later disposing of
        getPermissionDisposable().add(disposable);
    }

    /**
     * Method to stop listening for system permission event.
     * Called when the permission response is received and when the view is destroyed.
     */
    private void stopListeningForSystemPermissionEvent() {
        // Disposing makes the container unusable, and getPermissionDisposable handles that by
        // creating a new one on the next start.
        getPermissionDisposable().dispose();
    }

    /**
     * Analytics call for clicks on any purchase events
     */
    private void sendOnAnyPurchaseClickEvent(PurchaseInfoModel purchaseInfoModel, String errorMessage, boolean paymentConfirmationFlow) {
        // The first event name comes from two flags, front ticket view and instalment. The second
        // name comes from the outcome: a non-null error message takes priority over
        // paymentConfirmationFlow, and with neither the add-cash window is named. Example: front
        // view, instalment, no error and confirmation true give payNextInstallmentButtonClicked
        // with paymentConfirmationWindow. Every caller in this class passes false together with an
        // error message.
        final String eventLaunchName;
        final String eventParam;
        // check from which window purchase request come
        if (purchaseInfoModel.IsFromFrontTicketView()) {
            if (purchaseInfoModel.isInstalment()) {
                eventLaunchName = "lobby/royalEntryWindow/payNextInstallmentButtonClicked";
                if (errorMessage != null) {
                    eventParam = "lobby/royalEntry/installmentFailureWindow";
                } else if (paymentConfirmationFlow) {
                    eventParam = "lobby/royalEntry/paymentConfirmationWindow";
                } else {
                    eventParam = "lobby/royalEntry/addCashWindow";
                }
            } else {
                eventLaunchName = "lobby/royalEntryWindow/purchaseEntryButtonClicked";
                if (errorMessage != null) {
                    eventParam = "lobby/royalEntry/fullPurchaseFailureWindow";
                } else if (paymentConfirmationFlow) {
                    eventParam = "lobby/royalEntry/paymentConfirmationWindow";
                } else {
                    eventParam = "lobby/royalEntry/addCashWindow";
                }
            }
        } else {
            // if request is not from the front ticket view
            if (purchaseInfoModel.isInstalment()) {
                // if request is for the first installment
                eventLaunchName = "lobby/royalEntryWindow/payFirstInstallmentButtonClicked";
                if (errorMessage != null) {
                    eventParam = "lobby/royalEntry/installmentFailureWindow";
                } else if (paymentConfirmationFlow) {
                    eventParam = "lobby/royalEntry/paymentConfirmationWindow";
                } else {
                    eventParam = "lobby/royalEntry/addCashWindow";
                }
            } else {
                eventLaunchName = "lobby/royalEntryWindow/payFullAmountButtonClicked";
                if (errorMessage != null) {
                    eventParam = "lobby/royalEntry/fullPurchaseFailureWindow";
                } else if (paymentConfirmationFlow) {
                    eventParam = "lobby/royalEntry/paymentConfirmationWindow";
                } else {
                    eventParam = "lobby/royalEntry/addCashWindow";
                }
            }
        }

        // for installment pay request
        Integer installmentNumber = null;
        // The instalment number is sent only for instalment requests; otherwise null fills that
        // metadata slot.
        if (purchaseInfoModel.isInstalment()) {
            installmentNumber = purchaseInfoModel.getInstalmentNumber();
        }
        String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(mContext, purchaseInfoModel.getTicketId(),
                purchaseInfoModel.isInstalment(),
                String.valueOf(purchaseInfoModel.getAmount()), installmentNumber, null, null,
                errorMessage);
        // Runs on the calling thread, unlike the public senders, so metadata building and the send
        // call happen before this method returns.
        NewAnalytics.getInstance(mContext).sendNewAnalytics(NewAnalytics.getInstance(mContext)
                .getStringifyJsonModified("clicked",
                        eventLaunchName,
                        metaData,
                        null,
                        String.valueOf(System.currentTimeMillis()),
                        eventParam));
    }
}
