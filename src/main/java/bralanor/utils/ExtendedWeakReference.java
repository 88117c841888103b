package bralanor.utils;

import java.lang.ref.WeakReference;

/**
 * A WeakReference that is equal to another one holding the same object, so a set keeps one entry
 * per referent.
 */
public class ExtendedWeakReference<T> extends WeakReference<T> {

    private final int referentHashCode;

    public ExtendedWeakReference(T referent) {
        super(referent);
        referentHashCode = System.identityHashCode(referent);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExtendedWeakReference)) {
            return false;
        }
        Object referent = get();
        return referent != null && referent == ((ExtendedWeakReference<?>) other).get();
    }

    @Override
    public int hashCode() {
        return referentHashCode;
    }
}
