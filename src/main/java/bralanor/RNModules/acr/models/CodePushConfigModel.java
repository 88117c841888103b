package bralanor.RNModules.acr.models;

/**
 * The code-push part of the add-cash remote config.
 */
public class CodePushConfigModel {
}
