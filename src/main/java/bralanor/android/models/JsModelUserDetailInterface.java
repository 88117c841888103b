/*
 * Holds a SetUserId method whose body is empty, so calls to it do nothing.
 */
package bralanor.android.models;

public class JsModelUserDetailInterface {
  public void SetUserId(final String id) {}
}
