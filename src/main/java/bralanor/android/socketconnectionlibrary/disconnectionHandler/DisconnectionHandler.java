/*
 * Watches connection health with a sliding window of heartbeat replies. After initialize sizes the
 * window and sets the period, startInternetChecker runs a Timer task. On each tick the task shifts
 * in whether gotResponse was called since the last tick, clears that flag, and asks
 * SignalStrengthLogic to grade the window. The callback receives every grade: a DISCONNECTED grade
 * stops the timer and reports connectionLost, and any other grade triggers sendHeartBeat for the
 * next round.
 */
package bralanor.android.socketconnectionlibrary.disconnectionHandler;

import bralanor.utils.SignalStrengthLogic;

import java.util.Timer;
import java.util.TimerTask;

public class DisconnectionHandler {
    public  interface DisconnectionHandlerCallback {
        public void setSignalStrength(SignalStrengthLogic.SignalStrengthStates ss);
        public void sendHeartBeat();
        public void connectionLost();
    }
	
	private int intervalInSeconds = 2;
	private boolean[] pingList;
	private short responseCount = 5;
	private boolean gotResponseFromServer = false;
	private Timer checkTimer = null;
	protected DisconnectionHandlerCallback callbackHandler;
	private boolean runningDisconnectionCheker;
	

	public DisconnectionHandler(DisconnectionHandlerCallback callback)
	{
		this.callbackHandler = callback;
		
	}
	
	/**
	 * The interval is multiplied by 1000 because Timer.schedule takes milliseconds, so 3 becomes a
	 * 3000 ms period; the window gets ResponseCount slots, all marked as answered.
	 */
	public void initialize(short interval, short ResponseCount, long playerId)
	{
		intervalInSeconds = interval*1000;
		
		responseCount = ResponseCount;
		pingList = new boolean[responseCount];
		resetHeartbeat();
	}
	/**
	 * The running flag keeps a repeated call from creating a second Timer while one is active.
	 */
	public void startInternetChecker()
	{	if(runningDisconnectionCheker)
		   return;
		runningDisconnectionCheker = true;
		// start heartbeat timer
		TimerTask task = new TimerTask()
		{
			@Override
			public void run() 
			{
				setPingList();
				gotResponseFromServer = false;
				checkConnectionType();

			}
		}; 
		// The first delay equals the period, so the first grade arrives one full interval after
		// start.
		checkTimer = new Timer("heartbeatTimer", false);
		checkTimer.schedule(task, intervalInSeconds, intervalInSeconds);
	}
	
	public void stopInternetChecker()
	{
		resetHeartbeat();
		runningDisconnectionCheker = false;

		// stop heartbeat timer
		if(checkTimer != null)
		{
			// When reached from checkConnectionType, this cancels the timer from inside its own
			// task; that run completes and no later runs start.
			checkTimer.cancel();
			checkTimer = null;
		}
		
	}
	
	public void gotResponse()
	{
		gotResponseFromServer = true;
		
	}
	/**
	 * Shifts the window one slot left and writes the latest reply flag at the end; with 5 slots,
	 * [T,T,F,T,T] and no reply becomes [T,F,T,T,F].
	 */
	private void setPingList()
	{
        int i = 0;
        int size  = responseCount-1;
		for( i = 0; i < size; i++)
		{
			pingList[i] = pingList[i+1];
		}
		pingList[size] = gotResponseFromServer;
	}
	

	private void checkConnectionType()
	{	
		SignalStrengthLogic.SignalStrengthStates ss = SignalStrengthLogic.getSignalStrength(pingList);
		callbackHandler.setSignalStrength(ss);
		if (ss == SignalStrengthLogic.SignalStrengthStates.DISCONNECTED)
		{
			stopInternetChecker();
			callbackHandler.connectionLost();
		}
		else
		{
		  callbackHandler.sendHeartBeat();
		}
	}
	/**
	 * Filling every slot with true makes a restarted check begin from a fully answered window
	 * instead of stale misses.
	 */
	private void resetHeartbeat() {
        gotResponseFromServer = false;
        if(pingList != null) {
            for(int i = 0 ; i < pingList.length ; i++)
                pingList[i] = true;
        }
	}
	
	
}
