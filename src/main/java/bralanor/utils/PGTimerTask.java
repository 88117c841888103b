/*
 * On each firing, passes m_iTimerId (-1 until set) to JsPGTimerInterface.onTimerEvent.
 */
package bralanor.utils;

import java.util.TimerTask;

public class PGTimerTask extends TimerTask {
    public int m_iTimerId = -1;
    
    @Override
    public void run() {
        JsPGTimerInterface.onTimerEvent(m_iTimerId);
    }
}
