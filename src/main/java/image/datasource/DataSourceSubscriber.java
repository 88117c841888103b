package image.datasource;

import text.layout.TextLayoutUtils;

/**
 * Consumer handed to the producer. Results, failures and progress are forwarded to the owning
 * {@link DataSourceBase}; on cancellation it only checks that the owner is already closed.
 */
public final class DataSourceSubscriber extends f9.b_2<Object> {

  public final DataSourceBase owner;

  public DataSourceSubscriber(DataSourceBase owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void i(float progress) {
    owner.i(progress);
  }

  @Override
  public final void h(int status, Object result) {
    // The owner takes the result before the status, which is the reverse of this callback's order.
    owner.onNewResultImpl(result, status, owner.producerContext);
  }

  @Override
  public final void g(Throwable t) {
    // The listener is told of the failure only when the owner's h accepts it.
    if (owner.h(t, owner.producerContext.g)) {
      owner.producerListener.g(owner.producerContext, t);
    }
  }

  @Override
  public final void f() {
    // Locking the same owner again is reentrant. checkState throws IllegalStateException if the
    // owner is not yet closed when cancellation arrives.
    synchronized (owner) {
      boolean closed;
      synchronized (owner) {
        closed = owner.c;
      }
      TextLayoutUtils.checkState(closed);
    }
  }
}
