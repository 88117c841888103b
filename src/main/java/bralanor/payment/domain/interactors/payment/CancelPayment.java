/*
 * Cancels a payment through the repository as a single-result use case. The gateway string goes
 * unchanged to cancelPayment, and the repository's Boolean Single is returned. Both schedulers are
 * only passed on to the SingleUseCase base.
 */
package bralanor.payment.domain.interactors.payment;

import bralanor.payment.domain.SingleUseCase;
import bralanor.payment.domain.repository.UpiPaymentRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;

public class CancelPayment extends SingleUseCase<Boolean, String> {

    private UpiPaymentRepository repository;

    public CancelPayment(UpiPaymentRepository repository,
                         Scheduler threadExecutor,
                         Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    protected Single<Boolean> buildUseCaseObservable(String gateway) {
        return repository.cancelPayment(gateway);
    }
}
