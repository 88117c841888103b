package bralanor.payment.framework.common.model;

/**
 * A UPI app as a payment SDK reports it.
 */
public class SdkUpiApp {
    private final String name;
    private final String packageName;

    public SdkUpiApp(String name, String packageName) {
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
