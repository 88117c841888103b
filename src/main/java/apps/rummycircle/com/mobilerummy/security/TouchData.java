/*
 * Empty class that declares no fields or methods.
 */
package apps.rummycircle.com.mobilerummy.security;

public class TouchData {
}
