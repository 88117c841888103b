/*
 * Concrete DataSourceBase with no result handling of its own; its constructor only forwards its
 * three arguments.
 */
package image.datasource;

import f9.d0_2;
import f9.g1_2;
import f9.i1_2;

public final class DataSourceImpl<T> extends DataSourceBase<T> {

    public DataSourceImpl(i1_2 producerSequenceFactory, g1_2 producerContext,
                   d0_2 producerListener) {
        super(producerSequenceFactory, producerContext, producerListener);
    }
}
