package apps.rummycircle.com.mobilerummy.model;

import java.util.List;

/**
 * The withdrawEtaABConfig (Gson): users from withdrawETAMinUserId whose id modulo
 * withdrawETAModValue is in withdrawETARemainder get the new withdraw menu.
 */
public class WithdrawEtaAB {
    private long withdrawETAMinUserId;
    private int withdrawETAModValue;
    private List<Integer> withdrawETARemainder;

    public long getWithdrawETAMinUserId() {
        return withdrawETAMinUserId;
    }

    public int getWithdrawETAModValue() {
        return withdrawETAModValue;
    }

    public List<Integer> getWithdrawETARemainder() {
        return withdrawETARemainder;
    }
}
