package bralanor.RNModules.acr.models;

/**
 * The UPI-intent part of the add-cash remote config.
 */
public class UpiIntentConfig {
}
