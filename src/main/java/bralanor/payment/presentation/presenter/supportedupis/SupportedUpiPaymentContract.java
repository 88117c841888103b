/*
 * Declares the supported-apps presenter. One call triggers a refresh of supported apps, and two
 * lookups return the supported apps for a package name, either as a JSON string or as a list of
 * UpiApp.
 */
package bralanor.payment.presentation.presenter.supportedupis;

import bralanor.payment.domain.model.UpiApp;
import bralanor.payment.presentation.BaseView;
import bralanor.payment.presentation.presenter.BasePresenter;
import bralanor.utils.Callback;

import java.util.List;

public interface SupportedUpiPaymentContract {

    public interface View extends BaseView<SupportedUpiPaymentContract.Presenter> {

    }

    public interface Presenter extends BasePresenter {
        void retrieveSupportedUpiApps();

        void getSupportedAppsJson(String packageName, GetSupportedUpiCallback callback);

        void getSupportedApps(String packageName, Callback<List<UpiApp>> callback);
    }

}
