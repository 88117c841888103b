/*
 * Starts a ticket purchase and turns its asynchronous outcome, which arrives as an event on the
 * shared RxBus, into calls on the attached view. purchaseTicket shows the loader and subscribes
 * for the next success or failure event before it triggers the use case, so the listener is in
 * place before any result can be posted. addView must be called before purchaseTicket, because the
 * view is used directly there. destroyView disposes every pending listener and clears the view.
 * The CompositeDisposable is recreated lazily, so purchases made after a later addView can
 * subscribe again.
 */
package bralanor.presentation.royalentry;

import android.text.TextUtils;

import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.PurchaseFailureEvent;
import bralanor.data.royalentry.events.PurchaseSuccessEvent;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.usecases.PurchaseTicket;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class PurchasePresenter implements PurchaseContract.Presenter {

    private PurchaseContract.View mView;
    private RoyalEntryRepository mRoyalEntryRepository;
    private CompositeDisposable mCompositeDisposable;

    PurchasePresenter() {
        // One repository serves every purchase; each purchaseTicket call wraps it in a new
        // PurchaseTicket use case.
        mRoyalEntryRepository = new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper());
    }

    @Override
    public void addView(PurchaseContract.View view) {
        mView = view;
    }

    @Override
    public void destroyView() {
        // Disposing cancels any listener still waiting for a result, so an event that arrives
        // after the view is gone is not delivered.
        getCompositeDisposable().dispose();
        mView = null;
    }

    @Override
    public void purchaseTicket(PurchaseInfoModel purchaseInfoModel) {
        // mView is dereferenced without a check here, so a view must already be attached or this
        // throws NullPointerException.
        mView.showProcessingLoader();
        PurchaseTicket purchaseTicket = new PurchaseTicket(mRoyalEntryRepository);
        // Subscribing comes first so that the result listener exists by the time the use case can
        // produce an event.
        listenToEvents(purchaseInfoModel);
        purchaseTicket.purchaseTicket(purchaseInfoModel.getGeoLocState(), purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment());
    }

    private CompositeDisposable getCompositeDisposable() {
        // A disposed CompositeDisposable disposes anything added to it afterwards, so after
        // destroyView a new one is built; otherwise a listener added for a reattached view would
        // be cancelled at once.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    private void listenToEvents(PurchaseInfoModel purchaseInfoModel) {
        // The filter passes only purchase success and failure events, and take(1) ends the
        // subscription after the first of them. Results are observed on the main thread because
        // they update views.
        Disposable eventDisposable =
                RxBus.getInstance().toObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Predicate<Object>() {
                            @Override
                            public boolean test(Object o) throws Exception {
                                return o instanceof PurchaseSuccessEvent || o instanceof PurchaseFailureEvent;
                            }
                        })
                        .take(1)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                if (o instanceof PurchaseSuccessEvent) {
                                    PurchaseSuccessEvent purchaseSuccessEvent = (PurchaseSuccessEvent) o;
                                    // A success event for another ticket id produces no callback,
                                    // and because take(1) has already counted it, the subscription
                                    // ends either way.
                                    if (purchaseInfoModel.getTicketId().equals(purchaseSuccessEvent.getTicketId())) {
                                        if (mView != null) {
                                            mView.hideProcessingLoader();
                                            // Null or empty fields fall back to these defaults.
                                            // For example, isInstallment "true" with
                                            // noOfInstallmentsPaid "" gives
                                            // handlePurchaseSuccess(true, id, true, 1).
                                            String isInstallment = "false";
                                            String noOfInstallmentsPaid = "1";

                                            if (purchaseSuccessEvent.isInstallment() != null && !TextUtils.isEmpty(purchaseSuccessEvent.isInstallment())) {
                                                isInstallment = purchaseSuccessEvent.isInstallment();
                                            }

                                            if (purchaseSuccessEvent.getNoOfInstallmentsPaid() != null && !TextUtils.isEmpty(purchaseSuccessEvent.getNoOfInstallmentsPaid())) {
                                                noOfInstallmentsPaid = purchaseSuccessEvent.getNoOfInstallmentsPaid();
                                            }

                                            mView.handlePurchaseSuccess(true, purchaseSuccessEvent.getTicketId(), Boolean.parseBoolean(isInstallment), Integer.parseInt(noOfInstallmentsPaid));
                                        }
                                    }
                                } else if (o instanceof PurchaseFailureEvent) {
                                    // Failure events are not matched by ticket id; the callback
                                    // reports the ticket this listener was created for.
                                    PurchaseFailureEvent purchaseFailureEvent = (PurchaseFailureEvent) o;
                                    if (mView != null) {
                                        mView.hideProcessingLoader();
                                        // A missing error code becomes -1, the same value
                                        // PurchaseResultFragment uses when it has no response.
                                        String errorCode = "-1";
                                        if (purchaseFailureEvent.getErrorCode() != null && !TextUtils.isEmpty(purchaseFailureEvent.getErrorCode())) {
                                            errorCode = purchaseFailureEvent.getErrorCode();
                                        }

                                        mView.handlePurchaseFailure(false, purchaseInfoModel.getTicketId(), Integer.parseInt(errorCode), purchaseFailureEvent.getErrorMessage());
                                    }
                                }
                            }
                        });

        getCompositeDisposable().add(eventDisposable);
    }

}
