/*
 * Immutable set of identifiers for one RAP log upload, which Gson serializes under the
 * LoggerWrapper key constants. The @Expose marks matter only when Gson is built to exclude fields
 * that lack them.
 */
package bralanor.logger;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Metadata sent as form fields with an uploaded RAP log. The JSON keys are the LoggerWrapper
 * METADATA_* keys.
 */
public class LoggerMetaData {

    @Expose
    @SerializedName(LoggerWrapper.METADATA_LOG_ID)
    private final String id;

    @Expose
    @SerializedName(LoggerWrapper.METADATA_USER_ID)
    private final String userID;

    @Expose
    @SerializedName(LoggerWrapper.METADATA_AA_ID)
    private final String aaID;

    @Expose
    @SerializedName(LoggerWrapper.METADATA_GAME_ID)
    private final String gameID;

    @Expose
    @SerializedName(LoggerWrapper.METADATA_TOURNAMENT_ID)
    private final String tournamentID;

    /**
     * Keyed by TIMESTAMP rather than by a METADATA_ constant, unlike the other five fields.
     */
    @Expose
    @SerializedName(LoggerWrapper.TIMESTAMP)
    private final String timestamp;

    /**
     * Stores its arguments as given, with no null or format checks. All six parameters are
     * Strings, so a swapped argument still compiles; keep the order exact.
     */
    public LoggerMetaData(String id, String userID, String aaID, String gameID, String tournamentID, String timestamp) {
        this.id = id;
        this.userID = userID;
        this.aaID = aaID;
        this.gameID = gameID;
        this.tournamentID = tournamentID;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getAaID() {
        return aaID;
    }

    public String getGameID() {
        return gameID;
    }

    public String getTournamentID() {
        return tournamentID;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
