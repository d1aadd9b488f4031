/*
 * Listener that makes a given dialog visible each time its action fires, such as a menu item; the
 * same dialog instance is shown on every action.
 */
package lormeria.view.java2D.facility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Menu action that shows its dialog.
 */
public class ShowDialog implements ActionListener {

    private final JDialog dialog;

    public ShowDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(true);
    }
}
