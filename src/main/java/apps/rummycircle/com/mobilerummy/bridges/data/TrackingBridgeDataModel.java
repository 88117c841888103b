/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class TrackingBridgeDataModel {

}
