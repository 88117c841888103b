package bralanor.domain.twofacauth;

/**
 * Maps an object of one layer (F) to its counterpart of another layer (T).
 */
public abstract class Mapper<F, T> {

    public abstract T mapFrom(F from);
}
