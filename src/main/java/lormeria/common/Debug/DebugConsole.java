package lormeria.common.Debug;

/**
 * Interface for a debug display
 */
public interface DebugConsole {
    // prints the value.
    // Returns itself to chain additional information creating a stream
    public DebugConsole print(Object info);
}
