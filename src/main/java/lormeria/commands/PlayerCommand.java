/*
 * Commands a player can give; each ordinal is its bit in PlayerCommands' serialized short.
 */
package lormeria.commands;

public enum PlayerCommand {
    START, PAUSE, RESTART, FORWARD, BACKWARD, LEFT, RIGHT, ROCKET, SCORE
}
