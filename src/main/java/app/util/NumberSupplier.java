/*
 * Holds two untyped objects used by two callbacks. The a method reads a value from a v0 with
 * fallbacks, and apply works on an i2.b_2 with a StubTransactionHolder target.
 */
package app.util;

import xp.u0_2;
import xp.v0;

public final class NumberSupplier implements v.a_2, u0_2.b_2 {
    public final Object target;
    public final Object value;

    public NumberSupplier(Object target, Object value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object a() {
        u0_2 source = (u0_2) this.target;
        v0 reader = (v0) this.value;
        source.getClass();
        // Tries o0, then g0, then v0. Each exception moves on to the next method, and an exception
        // from v0 reaches the caller.
        try {
            return reader.o0();
        } catch (Exception e) {
            try {
                return reader.g0();
            } catch (Exception e1) {
                return reader.v0();
            }
        }
    }

    @Override
    public final Object apply(Object input) {
        StubOpenHelper.StubTransactionHolder stubTransactionHolder = (StubOpenHelper.StubTransactionHolder) this.target;
        i2.b_2 database = (i2.b_2) input;
        stubTransactionHolder.getClass();
        database.D(null);
        stubTransactionHolder.getClass();
        throw null;
    }
}
