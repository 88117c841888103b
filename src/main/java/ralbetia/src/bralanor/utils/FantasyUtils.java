/*
 * Declares an empty utility class with no members.
 */
package ralbetia.src.bralanor.utils;

public class FantasyUtils {
}
