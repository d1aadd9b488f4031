/*
 * Modal help dialog that lists the key bound to each player command. The HTML table is built once
 * in the constructor from the KeybEventMapping and shown in a JLabel. Because the text is fixed at
 * construction, later changes to the mapping are not shown by this instance. OK hides the dialog,
 * and it is centred on the owner whenever it is shown.
 */
package lormeria.view.java2D.facility;

import lormeria.commands.PlayerCommand;
import lormeria.events.KeybEventMapping;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ControlDialog extends JDialog {

    JButton ok;
    Frame owner;

    public ControlDialog(Frame owner, KeybEventMapping mapping) {
        super(owner, "Controls", true);
        this.owner = owner;
        JPanel okpanel;

        okpanel = new JPanel();
        ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        okpanel.add(ok);

        // content
        StringBuffer textContent = new StringBuffer("<html><body><h1>Controls</h1>");
        // The nine %s slots are filled in argument order: START, LEFT, RIGHT, FORWARD, BACKWARD,
        // ROCKET, SCORE, PAUSE, RESTART. A new row needs its arguments added at the matching
        // position, or the labels and keys shift against each other.
        textContent.append(String.format("<table border=\"0\">"
                + "<tr><td>Odstartování nového levelu:</td><td>%s</td></tr>"
                + "<tr><td>Ovládání směru pohybu lodi:</td><td>%s a %s</td></tr>"
                + "<tr><td>Ovládání rychlosti lodi:</td><td>%s (zrychlení) a %s (zpomalení)</td></tr>"
                + "<tr><td>Vystřelení rakety:</td><td>%s</td></tr>"
                + "<tr><td>Zobrazení skóre:</td><td>%s</td></tr>"
                + "<tr><td>Pozastavení hry:</td><td>%s (pouze u her pro jednoho hráče)</td></tr>"
                + "<tr><td>Restart hry:</td><td>%s (pouze ukončené hry jednoho hráče)</td></tr>"
                + "</table>",
                keyText(PlayerCommand.START, mapping),
                keyText(PlayerCommand.LEFT, mapping),
                keyText(PlayerCommand.RIGHT, mapping),
                keyText(PlayerCommand.FORWARD, mapping),
                keyText(PlayerCommand.BACKWARD, mapping),
                keyText(PlayerCommand.ROCKET, mapping),
                keyText(PlayerCommand.SCORE, mapping),
                keyText(PlayerCommand.PAUSE, mapping),
                keyText(PlayerCommand.RESTART, mapping)));
        textContent.append("</body></html>");
        // JLabel renders the string as HTML because it begins with <html>.
        JLabel text = new JLabel(textContent.toString());
        // Top alignment keeps the table against the top edge when BorderLayout gives the label
        // extra height.
        text.setVerticalAlignment(SwingConstants.TOP);

        JPanel all = new JPanel();
        all.setLayout(new BorderLayout(10, 10));
        all.add(text);
        all.add(okpanel, BorderLayout.SOUTH);
        all.add(Box.createVerticalStrut(10), BorderLayout.WEST);
        all.add(Box.createVerticalStrut(10), BorderLayout.EAST);

        add(all);
        pack();

        setSize(getWidth() + 20, getHeight());
        setResizable(false);

    }

    /**
     * The command is looked up in the mapping, and the resulting key code is turned into its
     * readable name by KeyEvent.getKeyText.
     */
    private String keyText(PlayerCommand command, KeybEventMapping mapping) {
        return KeyEvent.getKeyText(mapping.getKeyForCommand(command));
    }

    public void setVisible(boolean bl) {
        // The dialog is centred over the owner frame using half widths and half heights, as in the
        // other dialogs.
        setLocation(owner.getX() + owner.getWidth() / 2 - getWidth() / 2, owner.getY() + owner.getHeight() / 2 - getHeight() / 2);
        super.setVisible(bl);
    }
}
