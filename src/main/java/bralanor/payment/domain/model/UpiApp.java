package bralanor.payment.domain.model;

/**
 * A UPI app offered to the add-cash page. Gson writes it as {"name", "packageName"}.
 */
public class UpiApp {
    private final String name;
    private final String packageName;

    public UpiApp(String name, String packageName) {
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
