package lormeria.common.D2;

/**
 * A wall of the game world; the game has none yet.
 */
public class Wall2D {
}
