/*
 * Generic contract for turning one domain item, or a list of them, into view items.
 */
package bralanor.payment.presentation.mapper;

import java.util.List;

public interface ViewUpiAppMapper<V, D> {
    V mapToView(D upiApp);
    List<V> mapListToView(List<D> upiAppList);
}
