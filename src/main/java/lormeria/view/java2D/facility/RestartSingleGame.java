/*
 * Action listener that shows the player config dialog and then installs a new single-game strategy
 * built from that dialog's config; since the dialog is modal, the strategy is created only after
 * it is hidden.
 */
package lormeria.view.java2D.facility;

import lormeria.facility.Config;
import lormeria.strategies.SingleGameStrategy;
import lormeria.view.Java2D;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestartSingleGame implements ActionListener {          
    private Java2D UI;
    PlayerConfigDialog dialog;
    public RestartSingleGame(Java2D appView, Config config) {
        this.UI = appView;
        // One dialog is created here and reused on every action.
        dialog = new PlayerConfigDialog(appView, config);
    }

    public void actionPerformed(ActionEvent e) {
        // show the config dialog
        dialog.setVisible(true);
        UI.setGameStrategy(new SingleGameStrategy(dialog.getConfig()));
    }
    
}
