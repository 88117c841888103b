package apps.rummycircle.com.mobilerummy.model;

import java.util.List;

/**
 * The practicePlayerResultZoneAB config (Gson): users from minUserId whose id modulo modValue is
 * in remainder get the practice player result zone.
 */
public class PracticePlayerResultZone {
    private long minUserId;
    private int modValue;
    private List<Integer> remainder;

    public long getMinUserId() {
        return minUserId;
    }

    public int getModValue() {
        return modValue;
    }

    public List<Integer> getRemainder() {
        return remainder;
    }
}
