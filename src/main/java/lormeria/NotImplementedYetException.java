/*
 * Unchecked exception with a fixed message, thrown by GameWorld.Crosshair.
 */
package lormeria;

public class NotImplementedYetException extends RuntimeException {
    public NotImplementedYetException() {
        super("Not implemented yet");
    }
}
