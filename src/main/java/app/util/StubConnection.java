package app.util;

/**
 * Declares an empty final class implementing i2.b_2. The kind 0 branches of the task classes cast
 * their target to it.
 */
public final class StubConnection implements i2.b_2 {
}
