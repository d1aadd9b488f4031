/*
 * Modal dialog that edits the player's nickname and spaceship type held in a Config. The
 * constructor fills a text field and a combo box of the four spaceship types from the config. The
 * OK button's listener writes both values back, saves the config and hides the dialog. Because the
 * dialog is modal, a caller's setVisible(true) blocks until the dialog is hidden, and getConfig
 * then returns the same Config object the dialog was built with.
 */
package lormeria.view.java2D.facility;

import lormeria.facility.Config;
import lormeria.sprites.EntityType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PlayerConfigDialog extends JDialog {    
    Config config;
    JFrame frame;
    
    JTextField nickname;
    /**
     * Holds EntityType values only, so the listener can cast the selected item back to EntityType.
     */
    JComboBox spaceShipType;
    
    public PlayerConfigDialog(JFrame frame, Config config) {
        super(frame, "Player configuration", true);
        
        this.frame = frame;
        this.config = config;
        
        // layout
        getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
         
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Nickname:"));
        nickname = new JTextField(config.getPlayerNickname());
        // Maximum and preferred size are both fixed so the BoxLayout row does not stretch the
        // field to the full width; the glue before it pushes it to the right edge.
        nickname.setMaximumSize(new Dimension(160, 30));
        nickname.setPreferredSize(new Dimension(160, 30));
        panel.add(Box.createHorizontalGlue());
        panel.add(nickname);
        add(panel);
        
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Spaceship:"));
        // Only these four types can be picked, whatever else EntityType contains.
        spaceShipType = new JComboBox(new EntityType[] {EntityType.SPACESHIP_BLUE, EntityType.SPACESHIP_GREEN, EntityType.SPACESHIP_RED, EntityType.SPACESHIP_YELLOW});
        spaceShipType.setSelectedItem(config.getPlayerShipType());
        spaceShipType.setMaximumSize(new Dimension(160, 30));
        spaceShipType.setPreferredSize(new Dimension(160, 30));
        panel.add(Box.createHorizontalGlue());
        panel.add(spaceShipType);
        add(panel);
        
        JButton ok = new JButton("OK");
        ok.addActionListener(new SetAction());
        ok.requestFocusInWindow();
        add(ok);
           
        // Fixed size rather than pack(), and not resizable, so the 160-pixel fields keep their
        // layout.
        setSize(250, 100);        
        setResizable(false);               
    }

    /**
     * Recomputes the centre each time it is shown, so a moved parent is followed. Example: frame
     * at x=100, width 800, dialog width 250 gives x = 100 + 400 - 125 = 375.
     */
    @Override
    public void setVisible(boolean b) {
        // center to the parent
        setLocation(frame.getX()+frame.getWidth()/2-getWidth()/2, frame.getY()+frame.getHeight()/2-getHeight()/2);
        super.setVisible(b);
    }
    
    public Config getConfig() {
        return config;
    }
    
    private class SetAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            config.setPlayerNickname(nickname.getText());
            config.setPlayerShipType((EntityType)spaceShipType.getSelectedItem());
            
            // Saving happens before hiding, so by the time a blocked setVisible(true) caller
            // resumes, the values are already stored.
            config.saveConfig();
            PlayerConfigDialog.this.setVisible(false);
        }
    }
}
