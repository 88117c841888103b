package bralanor.utils;

public class SignalStrengthLogic {

    public enum SignalStrengthStates {
        DISCONNECTED, WEAK, STRONG
    }

    /**
     * Rates the recent heartbeat window: no answered heartbeat is DISCONNECTED, all answered is
     * STRONG, anything in between is WEAK.
     */
    public static SignalStrengthStates getSignalStrength(boolean[] pingList) {
        int answered = 0;
        for (boolean ping : pingList) {
            if (ping) {
                answered++;
            }
        }
        if (answered == 0) {
            return SignalStrengthStates.DISCONNECTED;
        }
        return answered == pingList.length ? SignalStrengthStates.STRONG : SignalStrengthStates.WEAK;
    }
}
