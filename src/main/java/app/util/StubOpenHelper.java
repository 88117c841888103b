package app.util;

import androidx.annotation.NonNull;

/**
 * Declares a helper implementing i2.c_2 and DelegatingOpenHelper, with a nested holder type.
 */
public final class StubOpenHelper implements i2.c_2, DelegatingOpenHelper {
    /**
     * Holder type implementing i2.f_2. NumberSupplier.apply casts its target field to it.
     */
    public static final class StubTransactionHolder implements i2.f_2 {
    }

    @Override
    @NonNull
    public final i2.b_2 Z() {
        throw null;
    }

    @Override
    public final void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    @NonNull
    public final i2.c_2 getDelegate() {
        return null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    public StubOpenHelper() {
        throw null;
    }
}
