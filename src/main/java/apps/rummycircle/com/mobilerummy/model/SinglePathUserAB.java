/*
 * Holds four values behind getters and decides whether an int matches any entry of its remainder
 * list, where an entry is either a single number or an inclusive range.
 */
package apps.rummycircle.com.mobilerummy.model;

import java.util.List;

public class SinglePathUserAB {
    private long minUserId;
    private long maxUserId;
    private int modValue;
    private List<String> remainder;

    public long getMinUserId() {
        return minUserId;
    }

    public long getMaxUserId() {
        return maxUserId;
    }

    public int getModValue() {
        return modValue;
    }

    public List<String> getRemainder() {
        return remainder;
    }

    // Each entry is either a single remainder ("3") or an inclusive range ("2-5").
    public boolean isRemainderInTestPath(int remainderValue) {
        for (String s : remainder) {
            // With entries "3" and "5-7", 6 matches through the range and 4 matches neither; a
            // null list throws NullPointerException and a non-numeric entry throws
            // NumberFormatException.
            String[] split = s.split("-");
            if ((split.length == 1 && Integer.parseInt(split[0]) == remainderValue)
                    || (split.length == 2 && (remainderValue >= Integer.parseInt(split[0])
                    && remainderValue <= Integer.parseInt(split[1])))) {
                return true;
            }
        }
        return false;
    }
}
