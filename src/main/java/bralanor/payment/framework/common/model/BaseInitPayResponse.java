/*
 * Empty abstract base type with no members; subclasses supply everything.
 */
package bralanor.payment.framework.common.model;

public abstract class BaseInitPayResponse {
}
