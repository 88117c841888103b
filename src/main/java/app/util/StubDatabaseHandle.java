package app.util;

/**
 * Declares an empty final class implementing i2.f_2, with no members of its own.
 */
public final class StubDatabaseHandle implements i2.f_2 {
}
