/*
 * Implements the domain payment repository by looking up a gateway-specific data store from the
 * factory on every call and converting between domain and data models. The gateway string alone
 * decides which store serves a request. initiatePayment converts its input to an entity before the
 * call. App lists and payment results are converted back to domain objects inside the Single's map
 * step. The mappers have no fields, so one instance of each serves every call.
 */
package bralanor.payment.data;

import bralanor.acr.AcrReactJsUpiContract;
import bralanor.payment.data.mapper.InitiatePaymentDataMapper;
import bralanor.payment.data.mapper.PaymentResultDataMapper;
import bralanor.payment.data.mapper.UpiAppMapper;
import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.data.source.UpiPaymentDataStoreFactory;
import bralanor.payment.domain.model.InitiatePaymentModel;
import bralanor.payment.domain.model.PaymentResultModel;
import bralanor.payment.domain.model.UpiApp;
import bralanor.payment.domain.repository.UpiPaymentRepository;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

public class UpiPaymentDataRepository implements UpiPaymentRepository {
    private final UpiPaymentDataStoreFactory factory;
    private final UpiAppMapper upiAppMapper;
    private final InitiatePaymentDataMapper initiatePaymentDataMapper;
    private final PaymentResultDataMapper paymentResultDataMapper;


    /**
     * Only the factory is injected; the mappers need no dependencies, so they are built here.
     */
    public UpiPaymentDataRepository(UpiPaymentDataStoreFactory paymentDataStoreFactory) {
        this.factory = paymentDataStoreFactory;
        this.upiAppMapper = new UpiAppMapper();
        this.initiatePaymentDataMapper = new InitiatePaymentDataMapper();
        this.paymentResultDataMapper = new PaymentResultDataMapper();
    }

    /**
     * Passes the store's Single through with no conversion.
     */
    @Override
    public Single<Boolean> fetchSupportedUpiApps(String gateway) {
        return factory.retrieveDataStore(gateway).fetchSupportedUpiApps();
    }

    @Override
    public Single<List<UpiApp>> getSupportedUpiApps(AcrReactJsUpiContract.GetSDKSupportedAppsRequest getSDKSupportedAppsRequest) {
        // The gateway is read and the store chosen before anything subscribes, so a null gateway
        // throws at once in retrieveDataStore instead of arriving as a Single error. Entities are
        // converted only when the store's Single succeeds.
        return factory.retrieveDataStore(getSDKSupportedAppsRequest.getGateway()).getSupportedUpiApps()
                .map(new Function<List<UpiAppEntity>, List<UpiApp>>() {
                    @Override
                    public List<UpiApp> apply(List<UpiAppEntity> upiAppEntities) throws Exception {
                        return upiAppMapper.mapListFromEntity(upiAppEntities);
                    }
                });
    }

    @Override
    public Single<PaymentResultModel> initiatePayment(final InitiatePaymentModel initiatePaymentModel) {
        // The input is converted to an entity eagerly, before the store is called. The result is
        // converted back only on success; an error from the store passes through map unchanged.
        return factory.retrieveDataStore(initiatePaymentModel.getGateway()).initiatePayment(initiatePaymentDataMapper.mapToEntity(initiatePaymentModel))
                .map(new Function<PaymentResultDataModel, PaymentResultModel>()
                {
                    @Override
                    public PaymentResultModel apply(PaymentResultDataModel paymentResultDataModel) throws Exception
                    {
                        return paymentResultDataMapper.mapFromEntity(paymentResultDataModel);
                    }
                });
    }

    /**
     * Cancels on whichever store the given gateway selects, so the caller must pass the same
     * gateway it used to start the payment.
     */
    @Override
    public Single<Boolean> cancelPayment(String gateway) {
        return factory.retrieveDataStore(gateway).cancelPayment();
    }
}
