package bralanor.payment.presentation.model;

/**
 * A UPI app as a view shows it.
 */
public class UpiAppView {
    private final String name;
    private final String packageName;

    public UpiAppView(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }
}
