/*
 * Payment use case that passes an InitiatePaymentModel to the payment repository and returns its
 * Single of PaymentResultModel; the two schedulers go to the SingleUseCase base class.
 */
package bralanor.payment.juspay.executor;

import bralanor.payment.domain.SingleUseCase;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;
import bralanor.payment.juspay.contract.PaymentDataContract;
import bralanor.payment.juspay.repository.PaymentDataRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Use case class to execute payment
 */

public class ExecutePayment extends SingleUseCase<PaymentResultModel, InitiatePaymentModel> {

    private PaymentDataContract repository;

    /**
     * Takes the concrete PaymentDataRepository but stores it as a PaymentDataContract, so only the
     * contract's initiatePayment is used.
     */
    public ExecutePayment(PaymentDataRepository repository, Scheduler threadExecutor, Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    protected Single<PaymentResultModel> buildUseCaseObservable(InitiatePaymentModel initiatePaymentModel) {
        return repository.initiatePayment(initiatePaymentModel);
    }
}
