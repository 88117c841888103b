/*
 * Asks the repository to fetch the supported UPI apps for a gateway string and returns its Boolean
 * Single. Unlike GetSupportedUpiApps, the result is only a flag and not the list of apps. Both
 * schedulers go to the SingleUseCase base.
 */
package bralanor.payment.domain.interactors.supportedupis;

import bralanor.payment.domain.SingleUseCase;
import bralanor.payment.domain.repository.UpiPaymentRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;

public class FetchSupportedUpiApps extends SingleUseCase<Boolean, String> {

    private UpiPaymentRepository repository;

    public FetchSupportedUpiApps(UpiPaymentRepository repository,
                                 Scheduler threadExecutor,
                                 Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    protected Single<Boolean> buildUseCaseObservable(String gateway) {
        return repository.fetchSupportedUpiApps(gateway);
    }
}
