/*
 * Lets a view receive the presenter that drives it, typed by the kind of presenter.
 */
package bralanor.payment.presentation;

import bralanor.payment.presentation.presenter.BasePresenter;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

}
