/*
 * Implemented by anything that reports its ScreenType through getScreenType.
 */
package bralanor.PGDeeplink.screen;

public interface Screen {
    ScreenType getScreenType();
}
