/*
 * Collects the fixed strings the analytics code shares: table and column names of the local event
 * store, the database name, labels and bundle keys sent with analytics events, deposit event names
 * and work request names. The private constructor keeps the class from being instantiated.
 */
package bralanor.PGAnalytics;

public class AnalyticsConstants {
	
	public static final String TABLE_EVENT = "event_table";
	public static final String COLUMN_EVENT_DATA = "event_data";
	public static final String COLUMN_TIME_STAMP = "time_stamp";
	public static final String COLUMN_ACTIVE_PRODUCT = "active_product";
	
	public static final String EVENTS = "events";
	public static final String ANALYTICS_DB = "analytics-db";
	
	public static final String ANALYTICS_SCREEN = "Screen";
	public static final String ANALYTICS_FB_LOGIN = "Facebook";
	public static final String ANALYTICS_EMAIL_LOGIN = "Email";
	/**
	 * Sign-up labels have the same values as the login labels, so only the logged event type tells
	 * a sign-up from a login.
	 */
	public static final String ANALYTICS_FB_SIGN_UP = "Facebook";
	public static final String ANALYTICS_EMAIL_SIGN_UP = "Email";
	
	/**
	 * logEventAddCash picks one of these two as the Firebase event name.
	 */
	public static final String ANALYTICS_EVENT_FIRST_DEPOSIT = "first_deposit";
	public static final String ANALYTICS_EVENT_REPEAT_DEPOSIT = "repeat_deposit";
	
	/**
	 * logAnalytics uses these two as bundle keys.
	 */
	public static final String ANALYTICS_SECTION = "Section";
	public static final String ANALYTICS_ACTION = "Action";
	
	public static final String ANALYTICS_ONE_TIME_WORK_REQ = "one_time_work_request";
	public static final String ANALYTICS_PERIODIC_WORK_REQ = "periodic_work_request";
	
	public static final String ANALYTICS_MEC_APP_OPEN = "mec_app_open";
	
	private AnalyticsConstants() {}

}
