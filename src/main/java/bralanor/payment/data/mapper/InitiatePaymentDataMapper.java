/*
 * Converts payment start requests between the domain InitiatePaymentModel and the data-layer
 * InitiatePaymentDataModel. It copies payment data, gateway and payment type in the same order in
 * both directions. The list method sends each element through mapFromEntity and keeps their order.
 */
package bralanor.payment.data.mapper;

import bralanor.payment.data.model.InitiatePaymentDataModel;
import bralanor.payment.domain.model.InitiatePaymentModel;

import java.util.ArrayList;
import java.util.List;

public class InitiatePaymentDataMapper implements Mapper<InitiatePaymentDataModel,InitiatePaymentModel>{
    @Override
    public InitiatePaymentModel mapFromEntity(InitiatePaymentDataModel entity)
    {
        return new InitiatePaymentModel(entity.getPaymentData(), entity.getGateway(), entity.getPaymentType());
    }

    @Override
    public InitiatePaymentDataModel mapToEntity(InitiatePaymentModel model) {
        return new InitiatePaymentDataModel(model.getPaymentData(), model.getGateway(), model.getPaymentType());
    }

    @Override
    public List<InitiatePaymentModel> mapListFromEntity(List<InitiatePaymentDataModel> entityList) {
        List<InitiatePaymentModel> list = new ArrayList<InitiatePaymentModel>();
        // A null list gives an empty list rather than null; elements themselves must be non-null,
        // or mapFromEntity throws when reading them.
        if (entityList != null) {
            for (InitiatePaymentDataModel entity : entityList) {
                InitiatePaymentModel model = mapFromEntity(entity);
                list.add(model);
            }
        }
        return list;
    }
}
