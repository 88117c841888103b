package bralanor.RNModules.reverie.models;

/**
 * Help items of the fantasy lobby. The app only stores the object (AppSettings.setHelpItems /
 * getHelpItems) and reads none of its contents.
 */
public class FantasyLobbyHelpItems {
}
