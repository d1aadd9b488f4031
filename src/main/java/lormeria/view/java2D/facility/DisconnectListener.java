/*
 * Menu action that calls disconnect on the MasterClient it was given each time its item is
 * activated; the item's enabling is handled by MainMenu.
 */
package lormeria.view.java2D.facility;

import lormeria.net.MasterClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DisconnectListener implements ActionListener {

    private MasterClient client;

    public DisconnectListener(MasterClient client) {
        this.client = client;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        client.disconnect();
    }
}
