/*
 * Holds lobby socket settings: the socket address, a heartbeat timer, a connection request
 * timeout, the session id, and a text table of message-type names with numeric codes. Each value
 * has a plain getter and setter that store the argument unchanged, and the defaults come from the
 * field initializers. No parsing, validation or cross-field rule is applied here, so callers get
 * values back exactly in the form they were stored.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class LobbySocketBridgeDataModel {

    /**
     * Secure WebSocket (wss) address, used until setLobbySocketUrl replaces it.
     */
    private String lobbySocketUrl = "wss://tlist2.game.example";

    /**
     * Read and written only through getLobbyHeartBeatTimer and setLobbyHeartBeatTimer. This class
     * does not fix its unit.
     */
    private int LobbyHeartBeatTimer = 10;

    /**
     * Defaults to 500 milliseconds, that is half a second, as the InMS suffix gives the unit.
     */
    private int lobbyConnectionRequestTimeoutInMS = 500;

    /**
     * Empty until setSessionId is called.
     */
    private String sessionId = "";

    /**
     * Kept as one unparsed string, and the getter returns it verbatim, so any lookup of a code by
     * its name has to parse this text. Calling the setter swaps the whole table at once.
     */
    private String lobbysocketMsgConstant = "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}";

    public String getLobbySocketUrl() {
        return lobbySocketUrl;
    }

    public void setLobbySocketUrl(String lobbySocketUrl) {
        this.lobbySocketUrl = lobbySocketUrl;
    }

    public int getLobbyHeartBeatTimer() {
        return LobbyHeartBeatTimer;
    }

    public void setLobbyHeartBeatTimer(int lobbyHeartBeatTimer) {
        this.LobbyHeartBeatTimer = lobbyHeartBeatTimer;
    }

    public int getLobbyConnectionRequestTimeoutInMS() {
        return lobbyConnectionRequestTimeoutInMS;
    }

    public void setLobbyConnectionRequestTimeoutInMS(int lobbyConnectionRequestTimeoutInMS) {
        this.lobbyConnectionRequestTimeoutInMS = lobbyConnectionRequestTimeoutInMS;
    }

    public String getLobbysocketMsgConstant() {
        return lobbysocketMsgConstant;
    }

    public void setLobbysocketMsgConstant(String lobbysocketMsgConstant) {
        this.lobbysocketMsgConstant = lobbysocketMsgConstant;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
