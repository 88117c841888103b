/*
 * Contract for two-way conversion between data entities E and domain models M.
 */
package bralanor.payment.data.mapper;

import java.util.List;

public interface Mapper<E,M>{
    M mapFromEntity(E entity);
    E mapToEntity(M model);
    List<M> mapListFromEntity(List<E> entity);
}
