/*
 * Converts payment results between the data-layer PaymentResultDataModel and the domain
 * PaymentResultModel, copying order id, message, payment response and success flag field for
 * field. The repository uses mapFromEntity to turn a gateway store's result into the domain result
 * returned to callers.
 */
package bralanor.payment.data.mapper;

import bralanor.payment.data.model.PaymentResultDataModel;
import bralanor.payment.domain.model.PaymentResultModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentResultDataMapper implements Mapper<PaymentResultDataModel, PaymentResultModel> {
    @Override
    public PaymentResultModel mapFromEntity(PaymentResultDataModel entity) {
        PaymentResultModel model = new PaymentResultModel(entity.getOrderId(), entity.getMessage(), entity.getPaymentResponse(), entity.isSuccess());
        return model;
    }

    @Override
    public PaymentResultDataModel mapToEntity(PaymentResultModel model) {
        PaymentResultDataModel entity = new PaymentResultDataModel(model.getOrderId(), model.getMessage(), model.getPaymentResponse(), model.isSuccess());
        return entity;
    }

    @Override
    public List<PaymentResultModel> mapListFromEntity(List<PaymentResultDataModel> entityList) {
        List<PaymentResultModel> list = new ArrayList<PaymentResultModel>();
        // A null list gives an empty list; otherwise the output has one model per entity, in the
        // same order.
        if (entityList != null) {
            for (PaymentResultDataModel entity : entityList) {
                PaymentResultModel model = mapFromEntity(entity);
                list.add(model);
            }
        }
        return list;
    }
}
