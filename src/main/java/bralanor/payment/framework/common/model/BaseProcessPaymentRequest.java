/*
 * Memberless abstract base; any request data lives in its subclasses.
 */
package bralanor.payment.framework.common.model;

public abstract class BaseProcessPaymentRequest {
}
