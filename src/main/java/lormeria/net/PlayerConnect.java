/*
 * Identifies a client by address and ports and can optionally hold its Player. equals and hashCode
 * both use only the address and localPort, so list lookups such as contains match on those two
 * values.
 */
package lormeria.net;

import lormeria.Player;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Remember client's address
 */
public class PlayerConnect {
    private final InetAddress address;
    private final int         port;
    private int localPort = -1;
    private Player player = null;

    /**
     * Here port takes the localPort argument, and localPort takes the packet's source port.
     */
    public PlayerConnect(DatagramPacket receivePacket, int localPort) {
        address = receivePacket.getAddress();
        port = localPort;
        this.localPort = receivePacket.getPort();
    }

    /**
     * Here port is the socket's remote port, and localPort is the given argument.
     */
    public PlayerConnect(Socket socket, int localPort, Player player) {
        address = socket.getInetAddress();
        port = socket.getPort();
        this.localPort = localPort;
        this.player = player;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    /**
     * connection port - game server port
     */
    public int getLocalPort() {
        return localPort;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public String toString() {
        return "PlayerConnect(" + getAddress() + ", " + getPort() + ", " + getLocalPort() + ", [" + player + "])";
    }

    @Override
    public boolean equals(Object o) {
        // Also rejects null, since instanceof is false for null.
        if (!(o instanceof PlayerConnect)) {
            return false;
        }
        PlayerConnect p = (PlayerConnect) o;
        if (p.localPort == this.localPort && p.address.equals(this.address)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; with an address hash h
        // and localPort 5000, hash = 17·(17·7 + h) + 5000.
        int hash = 7;
        hash = 17 * hash + (this.address != null ? this.address.hashCode() : 0);
        hash = 17 * hash + this.localPort;
        return hash;
    }
}
