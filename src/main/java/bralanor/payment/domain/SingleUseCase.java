package bralanor.payment.domain;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * A use case that builds a Single for its parameter P, runs it on threadExecutor and delivers the
 * result on postExecutionThread. dispose() cancels every run still in flight.
 */
public abstract class SingleUseCase<T, P> {

    private final Scheduler threadExecutor;
    private final Scheduler postExecutionThread;
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected SingleUseCase(Scheduler threadExecutor, Scheduler postExecutionThread) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    protected abstract Single<T> buildUseCaseObservable(P params);

    public void execute(DisposableSingleObserver<T> observer, P params) {
        disposables.add(buildUseCaseObservable(params)
                .subscribeOn(threadExecutor)
                .observeOn(postExecutionThread)
                .subscribeWith(observer));
    }

    public void dispose() {
        disposables.dispose();
    }
}
