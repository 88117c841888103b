/*
 * Holds the code of the game now active in one global static field, set to RUMMY_CIRCLE at start
 * and writable by any caller.
 */
package apps.rummycircle.com.mobilerummy.bridges;

public class GameIdentifierBridge {

    public static final int UNITY_EXIT = 0;
    public static final int RUMMY_CIRCLE = 1;
    public static final int CARROM = 2;
    public static final int SNL = 4;
    public static final int SNL_TUTORIAL = 5;
    public static final int POKER = 7;

    public static int GAME_IDENTIFIER = RUMMY_CIRCLE;

    public static int getGameIdentifier(){
        return GAME_IDENTIFIER;
    }

    /**
     * True only for codes 4, 5 and 7; every other value, including UNITY_EXIT, gives false.
     */
    public static boolean isPCHandledGame(){
        return (GAME_IDENTIFIER == SNL || GAME_IDENTIFIER == SNL_TUTORIAL || GAME_IDENTIFIER == POKER);
    }

}
