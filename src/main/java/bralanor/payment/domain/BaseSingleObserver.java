/*
 * Gives a SingleObserver whose three callbacks do nothing, so a subclass can override only the
 * ones it needs and the others ignore their event.
 */
package bralanor.payment.domain;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class BaseSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
