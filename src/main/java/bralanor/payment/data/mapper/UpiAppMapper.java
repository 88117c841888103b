/*
 * Converts UPI app descriptions between UpiAppEntity and the domain UpiApp by copying the name and
 * package name. The repository calls mapListFromEntity on each store's supported app list to build
 * the domain list.
 */
package bralanor.payment.data.mapper;

import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.domain.model.UpiApp;

import java.util.ArrayList;
import java.util.List;

public class UpiAppMapper implements Mapper<UpiAppEntity, UpiApp> {
    @Override
    public UpiApp mapFromEntity(UpiAppEntity entity) {
        UpiApp upiApp = new UpiApp(entity.getName(), entity.getPackageName());
        return upiApp;
    }

    @Override
    public UpiAppEntity mapToEntity(UpiApp model) {
        UpiAppEntity upiAppEntity = new UpiAppEntity(model.getName(), model.getPackageName());
        return upiAppEntity;
    }

    @Override
    public List<UpiApp> mapListFromEntity(List<UpiAppEntity> entityList) {
        List<UpiApp> list = new ArrayList<UpiApp>();
        // A null list gives an empty list, so callers always get a list to iterate; the order of
        // the input is kept.
        if (entityList != null) {
            for (UpiAppEntity entity : entityList) {
                UpiApp upiApp = mapFromEntity(entity);
                list.add(upiApp);
            }
        }
        return list;
    }

}
