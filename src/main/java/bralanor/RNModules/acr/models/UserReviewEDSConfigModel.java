package bralanor.RNModules.acr.models;

/**
 * The user-review notifier part of the add-cash remote config.
 */
public class UserReviewEDSConfigModel {
}
