/*
 * Builds the menu bar with Player, Server, Configure and Help menus. The dialogs are each created
 * once here and opened through ShowDialog listeners. The bar observes the MasterClient, and on
 * each notification from it Multiplayer and Disconnect are enabled only when the client is
 * connected, while Connect is enabled only when it is not. The initial enabled states match a
 * disconnected client.
 */
package lormeria.view.java2D.facility;

import lormeria.events.KeybEventMapping;
import lormeria.facility.Config;
import lormeria.net.MasterClient;
import lormeria.view.Java2D;

import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu extends JMenuBar implements Observer {

    private JMenu play = new JMenu("Player");
    private JMenu server = new JMenu("Server");
    private JMenu configure = new JMenu("Configure");
    private JMenu help = new JMenu("Help");
    JMenuItem multiplayer;
    JMenuItem connect;
    JMenuItem disconnect;
    private MasterClient masterClient;

    public MainMenu(Java2D frame, MasterClient client, Config config, KeybEventMapping mapping) {
        // register
        this.masterClient = client;
        // Registering as an observer makes update run whenever the client notifies its observers.
        this.masterClient.addObserver(this);


        this.play.setMnemonic(KeyEvent.VK_P);
        this.server.setMnemonic(KeyEvent.VK_S);
        this.configure.setMnemonic(KeyEvent.VK_C);
        this.help.setMnemonic(KeyEvent.VK_H);

        this.add(this.play);
        this.add(this.server);
        this.add(this.configure);
        // The glue takes up the free width, so Help sits at the right end of the bar.
        this.add(Box.createHorizontalGlue());
        this.add(this.help);

        JMenuItem submenu;

        submenu = new JMenuItem("Single mode");
        submenu.setMnemonic(KeyEvent.VK_S);
        submenu.addActionListener(new RestartSingleGame(frame, config));
        this.play.add(submenu);

        multiplayer = new JMenuItem("Multiplayer");
        // Stays disabled until update sees a connected client.
        multiplayer.setEnabled(false);
        // The game selection dialog is built once at menu construction and reused each time the
        // item is chosen.
        multiplayer.addActionListener(new ShowDialog(new SelectGame(frame, client)));
        this.play.add(multiplayer);

        // server
        connect = new JMenuItem("Connect");
        connect.addActionListener(new ShowDialog(new ConnectToServerDialog(frame, client, config)));
        this.server.add(connect);
        disconnect = new JMenuItem("Disonnect");
        // Disabled at start and turned on by update once the client reports it is connected.
        disconnect.setEnabled(false);
        disconnect.addActionListener(new DisconnectListener(client));
        this.server.add(disconnect);
        submenu = new JMenuItem("Configure");
        submenu.setEnabled(false);
        this.server.add(submenu);

        // config
        submenu = new JMenuItem("Server");
        this.configure.add(submenu);

        // help
        submenu = new JMenuItem("Control");
        submenu.addActionListener(new ShowDialog(new ControlDialog(frame, mapping)));
        this.help.add(submenu);
        submenu = new JMenuItem("About");
        submenu.addActionListener(new ShowDialog(new AboutDialog(frame)));
        this.help.add(submenu);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from any other Observable are ignored.
        if (o != this.masterClient) {
            return;
        }
        // Connect and Disconnect are always set opposite to each other from the same isConnected
        // check.
        this.multiplayer.setEnabled(this.masterClient.isConnected());
        this.connect.setEnabled(!this.masterClient.isConnected());
        this.disconnect.setEnabled(this.masterClient.isConnected());
    }
}
