/*
 * Declares a subclass of BaseBridge that adds no fields or methods of its own.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import apps.rummycircle.com.mobilerummy.bridges.BaseBridge;

public class DeviceInfoBridgeDataModel extends BaseBridge  {

}
