/*
 * Lifecycle hooks that every presenter exposes to begin and end its work.
 */
package bralanor.payment.presentation.presenter;

public interface BasePresenter {

    void start();

    void stop();

}
