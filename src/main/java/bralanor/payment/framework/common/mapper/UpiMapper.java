/*
 * Generic contract mapping SDK values of type C to entities E.
 */
package bralanor.payment.framework.common.mapper;

import java.util.List;

public interface UpiMapper<C, E> {
    E mapFromSdkApp(C c);
    E mapToSdkApp(E e);
    List<E> mapListFromSdkApps(List<C> cf);
}
