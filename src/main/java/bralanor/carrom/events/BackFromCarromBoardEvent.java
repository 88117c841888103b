/*
 * An event posted on the app bus that carries the string the carrom game returned when it went
 * back to the lobby.
 */
package bralanor.carrom.events;

public class BackFromCarromBoardEvent {
    private String dataFromcarrom;

    public BackFromCarromBoardEvent(String dataFromCarrom) {
        dataFromcarrom = dataFromCarrom;
    }

    public String getDataFromcarrom() {
        return dataFromcarrom;
    }

    public void setDataFromcarrom(String dataFromcarrom) {
        this.dataFromcarrom = dataFromcarrom;
    }


}
