/*
 * Exposes one dispatch() call that takes no arguments and returns nothing.
 */
package bralanor.PGAnalytics.dispatchStrategy;

public interface DispatchStrategy {
    void dispatch();
}
