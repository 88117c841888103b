/*
 * One queued analytics event: its JSON text, a fire counter, and an age check on its "timestamp".
 */
package bralanor.utils;

import java.util.Date;

import org.json.JSONObject;

public class NewAnalyticsObj {

	private int fireCount=0;
	private String json;

	public NewAnalyticsObj(final String json) {
		this.json = json;
	}

	public int getFireCount() {
		return fireCount;
	}

	public void setFireCount(int fireCount) {
		this.fireCount = fireCount;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Age is counted in whole minutes by integer division, so with analyticsTimeOut 5 an age of 5
	 * min 59 s is still fresh. Null or empty JSON never expires; bad JSON or a missing timestamp
	 * counts as expired.
	 */
	public boolean isExpired() {
		try {
			if (getJson() == null || getJson().equals(""))
				return false;
			JSONObject jsonObject = new JSONObject(getJson());
			long timeStampStart = jsonObject.getLong("timestamp");
			Date date = new Date();
			long timestamp = date.getTime();
			long timeStampEnd = timestamp;
			long dif = timeStampEnd - timeStampStart;
			if (dif / (1000 * 60) <= NativeUtil.analyticsTimeOut) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

}
