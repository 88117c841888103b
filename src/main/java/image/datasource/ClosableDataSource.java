/*
 * Adapts DataSourceBase to c7.a_2 handles: each result arriving from the producer and each value
 * returned by getResult passes through c7.a_2.c, and results the base gives up are handed to
 * c7.a_2.p in c.
 */
package image.datasource;

import f9.d0_2;
import f9.g1_2;
import f9.z0_2;

/** Clones results on the way in and out, and closes results that are released. */
public final class ClosableDataSource<T> extends DataSourceBase {

    public ClosableDataSource(z0_2 producerSequenceFactory, g1_2 producerContext,
                       d0_2 producerListener) {
        super(producerSequenceFactory, producerContext, producerListener);
    }

    @Override
    public final void c(Object result) {
        // The cast assumes every stored result is a c7.a_2.
        c7.a_2.p((c7.a_2) result);
    }

    @Override
    public final Object getResult() {
        return c7.a_2.c((c7.a_2) super.getResult());
    }

    @Override
    public final void onNewResultImpl(
            Object result,
            int status,
            g1_2 producerContext) {
        super.onNewResultImpl(c7.a_2.c((c7.a_2) result), status, producerContext);
    }
}
