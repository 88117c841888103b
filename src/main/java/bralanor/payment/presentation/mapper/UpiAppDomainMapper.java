/*
 * Converts domain UpiApp objects into UpiAppView objects, copying only the name and the package
 * name. The list method maps each element through mapToView and returns a new list, which is empty
 * rather than null when the input list is null.
 */
package bralanor.payment.presentation.mapper;

import bralanor.payment.domain.model.UpiApp;
import bralanor.payment.presentation.model.UpiAppView;

import java.util.ArrayList;
import java.util.List;

public class UpiAppDomainMapper implements ViewUpiAppMapper<UpiAppView, UpiApp> {

    @Override
    public UpiAppView mapToView(UpiApp upiApp) {
        return new UpiAppView(upiApp.getName(), upiApp.getPackageName());
    }

    @Override
    public List<UpiAppView> mapListToView(List<UpiApp> upiAppList) {
        List<UpiAppView> viewList = new ArrayList<>();
        if (upiAppList != null)
            for (UpiApp upiApp : upiAppList) {
                viewList.add(mapToView(upiApp));
            }

        return viewList;
    }
}
