package bralanor.RNModules.acr.models;

/**
 * One payment option of the add-cash remote config.
 */
public class PaymentOptionConfigModel {
}
