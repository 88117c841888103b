package bralanor.utils;

/**
 * One phone number or email address of an address-book contact, with its type label.
 */
public class UserData {

    private String id;
    private String type;
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
