/*
 * Holds two strings that pass between the app and the carrom game in one process-wide instance:
 * the launch data stored before the game starts, and the message the game hands back.
 */
package bralanor.carrom;

public class CarromRepository {

    private String carromLaunchData;
    private String messageFromCarrom;

    private CarromRepository() {}

    public static CarromRepository getInstance() {
        return CarromRepositoryHolder.INSTANCE;
    }

    public String getCarromLaunchData() {
        return carromLaunchData;
    }

    public void setCarromLaunchData(String carromStartingData) {
        this.carromLaunchData = carromStartingData;
    }

    public void setMessageFromCarrom(String data) {
        this.messageFromCarrom = data;
    }

    public String getMessageFromCarrom() {
        return messageFromCarrom;
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily and exactly once.
     */
    private static class CarromRepositoryHolder {
        static final CarromRepository INSTANCE = new CarromRepository();
    }
}
