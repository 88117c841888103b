/*
 * Declares an empty class with no fields or methods beyond the default constructor.
 */
package apps.rummycircle.com.mobilerummy.model;

public class CocosSoFileUploadEvent {

}
