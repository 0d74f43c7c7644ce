/*
 * Holds one constant boolean flag, ON, fixed to true.
 */
package uk.quabeno.game.util;

public class LoggerConfig {
    public static final boolean ON = true;
}
