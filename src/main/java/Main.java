/*
 * Starts the program from the command line. Arguments choose one of three paths: run a master
 * server and return, run a network test server on its own thread and return, or pick a strategy
 * and show it. A demo strategy is the default; test modes replace it with a network test client or
 * a graphics test strategy. A text or Java2D view is then made visible, and the Lormeria loop is
 * restarted with the chosen strategy. A ParameterException prints its message and exits with
 * status 1.
 */
import com.beust.jcommander.ParameterException;

import lormeria.Lormeria;
import lormeria.GameStrategy;
import lormeria.GameStrategyInterface;
import lormeria.cmdParser.CommandParser;
import lormeria.facility.Config;
import lormeria.facility.ServerConfig;
import lormeria.facility.XMLServerConfig;
import lormeria.net.MasterClient;
import lormeria.net.MasterServer;
import lormeria.net.TestGameClient;
import lormeria.net.TestGameServer;
import lormeria.strategies.DemoStrategy;
import lormeria.strategies.GraphicsTestStrategy;
import lormeria.strategies.NetTestStrategy;
import lormeria.view.AppView;
import lormeria.view.Java2D;
import lormeria.view.Text;

import java.io.IOException;
import java.net.SocketException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

public class Main {

    public static void main(String[] args) throws SocketException, IOException, ParserConfigurationException, XPathExpressionException {
        CommandParser cp = CommandParser.parseCommandLine(args);



        // Data init
        Config config = new Config(cp.getConfigFileName());


        // Kept unless a test mode replaces it below.
        GameStrategyInterface strategy = new DemoStrategy(config);
        AppView appView = null;
        Lormeria dl = new Lormeria();

        try {

            // just the server
            if (cp.runServer()) {
                runServer(cp);
                // The server path ends main here; no view or game loop is created.
                return;

                // run the client with GameStrategy for performance test
            } else if (cp.runTest()) {
                switch (cp.getTest()) {

                    // Both server test kinds fall through to the same call and return, so no
                    // client view starts.
                    case RandomServer:
                    case DeadloidServer:
                        runTestServer(cp.getPort(), new NetTestStrategy(cp.getTest()));
                        return;

                        // multiplayer Test
                    case Net:
                        strategy = new TestGameClient(cp.getServerAddress(), cp.getPort());
                        // The cast holds because strategy was just assigned a TestGameClient.
                        if (cp.noPrediction()) {
                            ((TestGameClient) strategy).setPredictionOff();
                        }
                        break;


                        // One player perf. tests
                    default:
                        strategy = new GraphicsTestStrategy(cp.getTest());
                        if (cp.getOS() != null) {
                            ((GraphicsTestStrategy) strategy).setOS(cp.getOS());
                        }
                        break;
                }
            }

            // Make an AppView
            if (cp.doTextView()) {
                appView = new Text(strategy);
                // Only the text view receives the UI; in this branch the strategy is handed to dl
                // further down.
                dl.setUI(appView);
            } else {
                // Set before the Java2D view is built so the view can reach it through dl; the
                // later set with the same instance does not destroy it.
                dl.setGameStrategy(strategy);
                appView = new Java2D(dl, new MasterClient(), config);
            }

            // Display the AppView
            appView.makeVisible();

        } catch (ParameterException ex) {
            System.err.println(ex.getMessage());
            // Exits before the game loop starts.
            System.exit(1);
        }

        // Fire up a new game
        dl.stop();
        dl.setGameStrategy(strategy);
        dl.start();
    }

    private static void runTestServer(int port, GameStrategy strategy) throws SocketException, IOException {
        TestGameServer gameServer = new TestGameServer(port, strategy);
        // The server runs on its own thread while this thread goes on to update and send.
        new Thread(gameServer).start();
        gameServer.updateStrategyAndSend();
    }

    private static void runServer(CommandParser cp) throws IOException {
        ServerConfig config = new XMLServerConfig(cp.getConfigFileName());
        // The port from the command line overrides the one read from the XML file.
        config.setPort(cp.getPort());

        MasterServer ms = new MasterServer(config);
        ms.start();
    }
}
