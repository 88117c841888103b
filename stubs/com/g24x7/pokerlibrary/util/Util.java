// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks (it has PokerInstance and model.BIEvent/MetaData): shared constants.
package com.g24x7.pokerlibrary.util;

public final class Util {
    /** Message.what of the replies PokerInstance sends back to the poker app's Messenger. */
    public static final int commKey = 1;

    private Util() {
    }
}
