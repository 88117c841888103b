package bralanor.PGAnalytics;

/**
 * How queued analytics events are sent: on a timer, once a batch is full, or both.
 */
public enum DispatchStrategyType {
    DEFAULT,
    TIMEOUT,
    BATCH
}
