/*
 * Gets the list of UPI apps the SDK supports as a single-result use case. The
 * GetSDKSupportedAppsRequest is passed unchanged to the repository, whose Single of a UpiApp list
 * is returned. Both schedulers go to the SingleUseCase base.
 */
package bralanor.payment.domain.interactors.supportedupis;

import bralanor.acr.AcrReactJsUpiContract;
import bralanor.payment.domain.SingleUseCase;
import bralanor.payment.domain.model.UpiApp;
import bralanor.payment.domain.repository.UpiPaymentRepository;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.List;

public class GetSupportedUpiApps extends SingleUseCase<List<UpiApp>, AcrReactJsUpiContract.GetSDKSupportedAppsRequest> {

    private UpiPaymentRepository repository;

    public GetSupportedUpiApps(UpiPaymentRepository repository,
                               Scheduler threadExecutor,
                               Scheduler postExecutionThread) {
        super(threadExecutor, postExecutionThread);
        this.repository = repository;
    }

    @Override
    protected Single<List<UpiApp>> buildUseCaseObservable(AcrReactJsUpiContract.GetSDKSupportedAppsRequest request) {
        return repository.getSupportedUpiApps(request);
    }
}
