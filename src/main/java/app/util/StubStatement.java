package app.util;

/**
 * Declares an empty final class implementing i2.d_2. AppsFlyerTask casts its third argument to it
 * when kind is 0.
 */
public final class StubStatement implements i2.d_2 {
}
