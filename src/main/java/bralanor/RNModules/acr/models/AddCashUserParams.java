package bralanor.RNModules.acr.models;

/**
 * The player sent to the add-cash app under "userParams".
 */
public class AddCashUserParams {
    private long userId;
    private String phoneNo;

    public AddCashUserParams(long userId, String phoneNo) {
        this.userId = userId;
        this.phoneNo = phoneNo;
    }
}
