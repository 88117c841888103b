/*
 * Starts a payment as a single-result use case. The InitiatePaymentModel given to the use case
 * goes unchanged to the repository's initiatePayment, and its Single of PaymentResultModel is
 * returned. The constructor hands both schedulers to the SingleUseCase base and keeps the
 * repository for each later build.
 */
package bralanor.payment.domain.interactors.payment;

import bralanor.payment.domain.SingleUseCase;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;
import bralanor.payment.domain.repository.UpiPaymentRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;

public class InitiatePayment extends SingleUseCase<PaymentResultModel, InitiatePaymentModel> {

    private UpiPaymentRepository repository;

    public InitiatePayment(UpiPaymentRepository repository,
                           Scheduler threadExecutor,
                           Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    protected Single<PaymentResultModel> buildUseCaseObservable(InitiatePaymentModel initiatePaymentModel) {
        // No mapping or checking is done here, so a null model reaches the repository as is.
        return repository.initiatePayment(initiatePaymentModel);
    }
}
