package lormeria.facility;

/**
 * Holds the port on which the game server listens.
 */
public interface ServerConfig {
    /**
     * Set game server listening port.
     * @param port
     */
    public void setPort(int port);

    /**
     * Get game server listening port.
     */
    public int getPort();
}
