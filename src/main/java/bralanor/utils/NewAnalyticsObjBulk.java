/*
 * An event whose age runs from a firing time given at construction instead of from the JSON's
 * timestamp field.
 */
package bralanor.utils;

import java.util.Date;

public class NewAnalyticsObjBulk extends NewAnalyticsObj {
	
	long firingTime = 0;
	public NewAnalyticsObjBulk(String mstrJson, String mstrTimeStamp) {
		super(mstrJson);
		
		// A null or non-numeric string throws NumberFormatException out of the constructor.
		firingTime = Long.parseLong(mstrTimeStamp);
	}

	public boolean isExpired()
	{
		try {
			if( getJson()==null || getJson().equals("") )
				return false;
			long dif = new Date().getTime() - firingTime;
			if( dif / (1000 * 60) <= NativeUtil.analyticsTimeOut )
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
}
