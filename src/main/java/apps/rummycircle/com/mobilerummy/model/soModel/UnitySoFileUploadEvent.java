/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package apps.rummycircle.com.mobilerummy.model.soModel;

public class UnitySoFileUploadEvent {
}
