/*
 * Declares an empty base type for checkout data, with no fields or methods.
 */
package bralanor.payment.domain.model;

public class BaseCheckoutData {
}
