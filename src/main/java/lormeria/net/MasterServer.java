/*
 * Accepts client TCP connections for a game server and keeps the list of running games that those
 * clients browse, join and leave. start first creates and starts two games, one per strategy, each
 * on its own thread. It then loops on accept, giving each connection its own ServerCommunicator
 * thread. Those threads come back through getGames, joinGame and leaveGames, which share the games
 * list with the creation methods under this object's monitor.
 */
package lormeria.net;

import lormeria.common.Debug.DbgConsole;
import lormeria.facility.Config;
import lormeria.facility.ServerConfig;
import lormeria.net.master.ServerCommunicator;
import lormeria.strategies.MultiGameStrategy;
import lormeria.strategies.SingleGameStrategy;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

/**
 * Game container on the server. Maintains a list of running games (GameServer
 * instances) and players connected.
 */
public class MasterServer {

    /**
     * Backlog passed to ServerSocket: how many connections the OS queues before accept takes them.
     */
    private final int MAX_QUEUE_LEN = 20;

    private ServerConfig config;
    /**
     * Read and changed only inside synchronized methods, so communicator threads and game creation
     * never see it half-updated.
     */
    private List<GameServerThread> games = new LinkedList<GameServerThread>();
    /**
     * Keeps start's accept loop going.
     */
    private boolean running = true;

    /**
     * Listen socket.
     */
    ServerSocket socket;

    public MasterServer(ServerConfig config) throws IOException {
        this.config = config;
        try {
            // The two-argument ServerSocket binds to every local address on the configured port.
            socket = new ServerSocket(config.getPort(), MAX_QUEUE_LEN);
        } catch (BindException ex) {
            // A port already in use ends the process, and other IOExceptions propagate to the
            // caller.
            System.err.println(ex.getMessage() + " (MasterServer cannot bind to port " + config.getPort() + ").");
            System.exit(1);
        }
    }

    /**
     * Both games are created and started before the first accept, so the first client already sees
     * them in getGames; the call then blocks in the accept loop.
     */
    public void start() throws IOException {
        createSingleGameStrategy();
        createMultiGameStrategy();
        // Because of the wildcard bind, the printed IP is the wildcard address, not a specific
        // interface.
        System.out.printf("Server started at IP %s port %s. Waiting for connections ...\n",
                socket.getInetAddress().getHostAddress(), socket.getLocalPort());
        while (running) {
            waitForPackets();
        }
    }
    
    /**
     * Create new game with SingleGame strategy
     */
    private synchronized boolean createSingleGameStrategy() {
        // A SocketException is printed and false returned with nothing added; the XML
        // configuration errors are rethrown unchecked, which aborts start.
        try {
            SingleGameStrategy strategy = new SingleGameStrategy(new Config());
            GameServer server = new GameServer(strategy);
            GameServerThread thread = new GameServerThread(server);
            // The game thread runs before the game is listed, so a listed game is always already
            // running.
            new Thread(thread).start();
            games.add(thread);
            return true;
        } catch (SocketException ex) {
            System.err.println(ex.getMessage());
        } catch (ParserConfigurationException ex) {
            throw new RuntimeException(ex);
        } catch (XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
        return false;
    }
    
    /**
     * Create new game with MultiGame strategy
     */
    private synchronized boolean createMultiGameStrategy() {
        // Same sequence as the single-game variant, but only a SocketException can occur, and it
        // yields false.
        try {
            MultiGameStrategy strategy = new MultiGameStrategy();
            GameServer server = new GameServer(strategy);
            GameServerThread thread = new GameServerThread(server);
            new Thread(thread).start();
            games.add(thread);
            return true;
        } catch (SocketException ex) {
            System.err.println(ex.getMessage());
        }
        return false;
    }

    /**
     * Wait for incoming client connection.
     * Create ServerCommunicator that maintains communication
     * for this particular client and run it in its own thread.
     * @throws IOException
     */
    private void waitForPackets() throws IOException {
        // Blocks until a client connects; an accept failure propagates out of start and ends the
        // loop.
        Socket connection = socket.accept();
        DbgConsole.debug_con.print("Spojení  přijato od: " + connection.getInetAddress().getHostName() +
                ":" + connection.getPort()).print("");
        // The new thread serves this client, so the loop can return to accept at once.
        ServerCommunicator cm = new ServerCommunicator(this, connection);
        new Thread(cm).start();
    }

    /**
     * Get array of active games
     */
    public synchronized GameInfo[] getGames() {
        // Holding the monitor keeps the list size fixed, so the array is filled exactly; entries
        // follow creation order, single-game first.
        GameInfo[] g = new GameInfo[games.size()];
        int i = 0;
        Iterator<GameServerThread> it = games.iterator();
        while (it.hasNext()) {
            GameServerThread thread = it.next();
            GameServer s = thread.getGameServer();
            g[i] = new GameInfo(s.getLocalPort(), s.getMaxPlayersCount(), s.getPlayersCount(), s.getStrategyName());
            i++;
        }
        return g;
    }

    /**
     * Join player to the game
     */
    public synchronized boolean joinGame(PlayerConnect player, int port) {
        // Games are identified by their GameServer's local port; if a matching game refuses the
        // player, the search continues, and false means none accepted or the port is unknown.
        Iterator<GameServerThread> it = games.iterator();
        while (it.hasNext()) {
            GameServerThread thread = it.next();
            if (thread.getGameServer().getLocalPort() == port) {
                boolean joined = thread.getGameServer().addPlayer(player);
                if (joined) {
                    DbgConsole.debug_con.print("Hráč " + player + " se připojil ke hře " + port).print("");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Leave all games
     * todo: remove possible duplicates from GameServer list
     */
    public synchronized void leaveGames(PlayerConnect player) {
        // Every game is asked to remove the player, so they are removed from each game they were
        // in, not just the first.
        Iterator<GameServerThread> it = games.iterator();
        while (it.hasNext()) {
            GameServerThread thread = it.next();
            boolean removed = thread.getGameServer().removePlayer(player);
            if (removed) {
                int port = thread.getGameServer().getLocalPort();
                DbgConsole.debug_con.print("Hráč " + player + " se odpojil od hry " + port).print("");
            }
        }
    }
}
