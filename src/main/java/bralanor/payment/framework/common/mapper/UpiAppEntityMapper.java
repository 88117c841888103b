/*
 * Converts SDK-side UPI app descriptions into UpiAppEntity objects by copying name and package
 * name, one at a time or as a whole list.
 */
package bralanor.payment.framework.common.mapper;

import bralanor.payment.data.model.UpiAppEntity;
import bralanor.payment.framework.common.model.SdkUpiApp;

import java.util.ArrayList;
import java.util.List;

public class UpiAppEntityMapper implements UpiMapper<SdkUpiApp, UpiAppEntity> {
    @Override
    public UpiAppEntity mapFromSdkApp(SdkUpiApp cfUpiApp) {
        return new UpiAppEntity(cfUpiApp.getName(), cfUpiApp.getPackageName());
    }

    /**
     * Builds a fresh UpiAppEntity with the same name and package name instead of returning the
     * argument.
     */
    @Override
    public UpiAppEntity mapToSdkApp(UpiAppEntity upiAppEntity) {
        return new UpiAppEntity(upiAppEntity.getName(), upiAppEntity.getPackageName());
    }

    /**
     * A null list gives an empty list; otherwise each element goes through mapFromSdkApp in order.
     */
    @Override
    public List<UpiAppEntity> mapListFromSdkApps(List<SdkUpiApp> list) {
        List<UpiAppEntity> returnList = new ArrayList<>();
        if (list != null) {
            for (SdkUpiApp cfUpiApp : list) {
                returnList.add(mapFromSdkApp(cfUpiApp));
            }
        }
        return returnList;
    }
}
