package bralanor.payment.data.model;

/**
 * A UPI app as the data layer holds it.
 */
public class UpiAppEntity {
    private final String name;
    private final String packageName;

    public UpiAppEntity(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
