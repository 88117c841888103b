/*
 * Runs one producer request as a data source: the constructor stores the context and listener,
 * notifies the listener through d, then starts production with a DataSourceSubscriber bound to
 * this, which feeds results back into onNewResultImpl.
 */
package image.datasource;

import f9.d0_2;
import f9.g1_2;
import f9.z0_2;

public abstract class DataSourceBase<T> extends i7.c_2<T> {

    public final g1_2 producerContext;
    public final a9.d_2 producerListener;

    public DataSourceBase(z0_2 producerSequenceFactory, g1_2 producerContext,
                   d0_2 producerListener) {
        h9.b_2.b();

        this.producerContext = producerContext;
        this.producerListener = producerListener;
        a = producerContext.g;

        h9.b_2.b();
        producerListener.d(producerContext);

        h9.b_2.b();
        DataSourceSubscriber subscriber = new DataSourceSubscriber(this);

        h9.b_2.b();

        // Called last, after both fields are set, because the subscriber reads them when results
        // arrive.
        producerSequenceFactory.b(subscriber, producerContext);
        h9.b_2.b();

        h9.b_2.b();

    }

    @Override
    public final boolean close() {
        if (!super.close()) {
            return false;
        }
        if (!f()) {
            // Cancel the request
            producerListener.f(producerContext);
            producerContext.t();
        }
        return true;
    }

    public void onNewResultImpl(
            T result, int status, g1_2 producerContext) {
        boolean isLast = f9.b_2.d(status);
        boolean set = j(producerContext.g, result, isLast);
        // The listener's e fires only for a last result that j actually stored.
        if (set && isLast) {
            producerListener.e(this.producerContext);
        }
    }
}
