/*
 * UDP client for the test game server. The constructor opens a socket on an ephemeral port and
 * starts its own thread. That thread sends an empty GameMessage to announce itself, then loops
 * receiving state. Each accepted message replaces the local world under the world lock and stores
 * the strategy model. A network-test model is echoed back to the server. Between packets, Update
 * advances the local sprite copies unless prediction is turned off.
 */
package lormeria.net;

import lormeria.DEFINE;
import lormeria.GameStrategy;
import lormeria.GameWorld;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommands;
import lormeria.sprites.Sprite;
import lormeria.strategies.NetTestStrategyModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Connect to test game server
 */
public class TestGameClient extends GameStrategy implements Runnable {

    /**
     * client socket
     */
    private final DatagramSocket socket;
    private final InetAddress serverAddress;
    private final int serverPort;
    /**
     * time tag of received datagram packet
     */
    private long lastMessageTime = 0;
    /**
     * perform prediction
     */
    private boolean prediction = true;
    private volatile StrategyModel strategyModel = null;

    /**
     * @param serverAddress
     * @param port server port
     * @throws SocketException
     */
    public TestGameClient(InetAddress serverAddress, int port)
            throws SocketException {
        // Creating the socket without a port binds an ephemeral local port, which the server
        // learns from this client's datagrams.
        socket = new DatagramSocket();
        this.serverAddress = serverAddress;
        this.serverPort = port;
        // The thread starts only after all final fields are assigned, so run sees the server
        // address and port.
        new Thread(this).start();
    }

    public void waitForPacket() throws IOException {
        byte[] data;
        // @todo set nice buffer values
        data = new byte[2<<15];

        // 2<<15 is 65536 bytes, more than any UDP payload, so a datagram is never cut off; a fresh
        // buffer is allocated for each packet.
        DatagramPacket receivePacket = new DatagramPacket(data, data.length);
        socket.receive(receivePacket);
        // Parsing starts at the beginning of the whole buffer; bytes past the packet's length stay
        // zero.
        GameMessage message = new GameMessage(new ByteReader(receivePacket.getData()));
        // Drops packets that arrive out of order: with lastMessageTime 1000, a message stamped 990
        // is ignored, while one stamped 1000 is still accepted.
        if (lastMessageTime > message.sendTime){
            return;
        }
        lastMessageTime = message.sendTime;
        handleMessage(message);
    }

    /*
     * Connect to game server
     */
    @Override
    public void run() {
        try {
            // The default message is only an announcement; the test server adds a player for any
            // datagram it receives.
            GameMessage message = new GameMessage();
            byte[] data = message.serialize();
            socket.send(new DatagramPacket(data, data.length, serverAddress, serverPort));
            if (DEFINE.def(DEFINE.DEBUG)) {
                System.out.println("Connecting to server " + serverAddress + ":" + serverPort);
            }
            while (true) {
                waitForPacket();
            }
        } catch (IOException ex) {
            // Any send or receive failure ends the whole process.
            System.err.println(ex.getMessage());
            System.exit(1);
        }
    }

    /**
     * Copy received GameWorld locally and set received StrategyModel, if there is any.
     * A NetTestStrategyModel is then sent back to the server.
     * 
     * @param message
     */
    private void handleMessage(GameMessage message) throws IOException {
        if (message.gameWorld != null) {
            // Holding the world lock keeps Update from iterating the sprites while they are
            // overwritten.
            getLockWorld().lock();
            super.getGameWorld().copy(message.gameWorld);
            getLockWorld().unlock();
        }
        if (message.strategyModel != null) {
            setStrategyModel(message.strategyModel);
            if (message.strategyModel instanceof NetTestStrategyModel) {
                // send message back to handle server time at server side
                byte[] data = message.serialize();
                socket.send(new DatagramPacket(data, data.length, serverAddress, serverPort));
            }
        }
    }

    @Override
    public GameWorld getGameWorld() {
        return super.getGameWorld();
    }

    @Override
    public StrategyModel getStrategyModel() {
        // Polls every 100 ms until the inherited accessor returns a model; interrupts are
        // swallowed and the wait continues.
        while (super.getStrategyModel() == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) { }
        }
        return super.getStrategyModel();
    }

    @Override
    public void Update(double time_elapsed) {
        // Uses the same lock as handleMessage, so local advancement and the copy of received state
        // never overlap.
        getLockWorld().lock();
        if (prediction) {
            for (Sprite s: getGameWorld().getSprites()) {
                s.Update(time_elapsed);
            }
        }
        getLockWorld().unlock();
    }

    /**
     * Client side strategy does not process any commands
     */
    @Override
    public void setCommands(PlayerConnect player, PlayerCommands commands) { }

    @Override
    protected StrategyModel createStrategyModel() {
        // Returns the model most recently received, or null before the first one arrives.
        return strategyModel;
    }

    synchronized public void setStrategyModel(StrategyModel model) {
        // The field is volatile, so createStrategyModel on another thread sees the latest model.
        strategyModel = model;
    }

    public void setPredictionOff() {
        // After this call, Update only takes and releases the lock, and the sprites move only when
        // new packets arrive.
        prediction = false;
    }

    @Override
    public int getPlayerSpritID() {
        // -1 signals that this client controls no sprite.
        return -1;
    }
}
