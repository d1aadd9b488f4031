package lormeria.net;

import lormeria.GameStrategy;
import lormeria.common.Time.PrecisionTimer;
import lormeria.strategies.NetTestStrategy;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Test implementation of game server - not for production use!
 */
public class TestGameServer implements Runnable {

    /**
     * server listen port, datagram support
     */
    private final int port;
    /**
     * GameStrategy instance
     */
    private final GameStrategy strategy;
    /**
     * server interface
     */
    private final DatagramSocket socket;
    /**
     * refresh game interval
     */
    private final PrecisionTimer timer;
    /**
     * list of players connected to this game server
     */
    private final ArrayList<PlayerConnect> players;
    /**
     * synchronize updates and receiving of client commands
     */
    private final Lock gameLock = new ReentrantLock();
    /**
     * extra delay in ms between updates for the network test strategy
     */
    private final long testSleep = 248L;

    /**
     * @param port
     * @param strategy
     * @throws SocketException
     */
    public TestGameServer(int port, GameStrategy strategy) throws SocketException {
        this.port = port;
        this.strategy = strategy;
        // Throws SocketException if the port is already bound.
        socket = new DatagramSocket(this.port);
        timer = new PrecisionTimer();
        timer.SmoothUpdatesOn();
        // Requires a non-null strategy model at construction. Its max player count is only the
        // initial capacity.
        players = new ArrayList<PlayerConnect>(strategy.getStrategyModel().getMaxPlayersCount());
    }

    @Override
    public void run() {
        try {
            while (true) {
                waitForPacket();
            }
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            System.exit(1);
        }
    }

    /**
     * Add player to game if game is not full
     * and player not in players list.
     */
    public boolean addPlayer(PlayerConnect player) {
        if (players.size() >= strategy.getStrategyModel().getMaxPlayersCount()) {
            return false;
        }
        // Duplicates are detected through PlayerConnect.equals, which compares address and
        // localPort.
        if (players.contains(player)) {
            return false;
        }
        return players.add(player);
    }

    public void waitForPacket() throws IOException {
        byte[] data;
        // @todo set nice buffer values
        data = new byte[2 << 15];

        DatagramPacket receivePacket = new DatagramPacket(data, data.length);
        socket.receive(receivePacket);
        // getData returns the whole 65536-byte buffer. Parsing reads from its start.
        GameMessage message = new GameMessage(new ByteReader(receivePacket.getData()));

        // Sender port is used for both ports, so replies go back to the port the datagram came
        // from.
        handleMessage(new PlayerConnect(receivePacket, receivePacket.getPort()), message, receivePacket.getLength());
    }

    /**
     * Update strategy and send data to all connected clients
     */
    public void updateStrategyAndSend() {
        timer.Start();
        while (true) {
            // The same lock guards handleMessage, so received commands are never applied
            // mid-update or mid-send.
            gameLock.lock();
            try {
                strategy.Update(timer.TimeElapsed());
                for (ListIterator<PlayerConnect> it = players.listIterator(); it.hasNext();) {
                    byte[] data = null;
                    PlayerConnect player = it.next();
                    try {
                        // game lock is held, so the game world is not changed during serialization
                        GameMessage message = new GameMessage(strategy.getGameWorld(), strategy.getStrategyModel());
                        data = message.serialize();
                        DatagramPacket packet = new DatagramPacket(data, data.length, player.getAddress(), player.getPort());
                        socket.send(packet);
                    } catch (IOException ex) {
                        System.err.println(ex.getMessage());
                        System.err.println("Message length: " + data.length);
                    }
                }
            } finally {
                gameLock.unlock();
            }
            try {
                // About 2 ms between frames. With the network test strategy, about 250 ms in
                // total.
                Thread.sleep(2);
                // slow down updates for the network test strategy
                if(strategy instanceof NetTestStrategy) {
                    Thread.sleep(testSleep);
                }
            } catch (InterruptedException ex) { }
        }
    }

    /**
     * Process received message from the client
     */
    private void handleMessage(PlayerConnect player, GameMessage message, int messageLen) {
        gameLock.lock();
        try {
            // any received datagram joins the player; under the lock, as the update loop walks
            // the same list
            addPlayer(player);
            if (strategy instanceof NetTestStrategy) {
                // Only a message carrying both world and model counts as an echoed test message.
                // messageLen is the received length, not the buffer size.
                if (message.gameWorld != null && message.strategyModel != null) {
                    ((NetTestStrategy)strategy).handleReturnedMessage(player, message.strategyModel, messageLen);
                }
            }
            if (message.playerCommands != null) {
                strategy.setCommands(player, message.playerCommands);
            }
        } finally {
            gameLock.unlock();
        }
    }
}
