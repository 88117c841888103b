/*
 * Mutable analytics dispatch settings; batchSize is both the stored-event threshold for
 * dispatching and the upload chunk size.
 */
package bralanor.PGAnalytics;

/**
 * Holds the configuration details for analytics
 */

public class PGAnalyticsConfiguration {
	
	
	public int minTimeInterval = 2;
	public int maxTimeInterval = 16;
	public String clickStreamEndPoint = "";
	public int batchSize = 5;
	public DispatchStrategyType strategy = DispatchStrategyType.DEFAULT;
	
}
