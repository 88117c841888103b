/*
 * Declares an empty utility class with no fields or methods.
 */
package welrilor.src.bralanor.utils;

public class FantasyUtils
{
}
