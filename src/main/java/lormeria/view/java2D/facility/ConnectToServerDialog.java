/*
 * Modal dialog that collects an IP address, port, login and password and hands them to
 * MasterClient.connect. The fields start as the loopback address, the default server port, and
 * "host" followed by a random number. On success it reports this and hides itself. On failure it
 * shows the client's last connection message and stays open for another try. It is centred on the
 * owner each time it is shown.
 */
package lormeria.view.java2D.facility;

import lormeria.common.misc.utils;
import lormeria.facility.Config;
import lormeria.facility.XMLServerConfig;
import lormeria.net.MasterClient;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

/**
 * Dialogové okno pro připojení k serveru.
 * 
 */
public class ConnectToServerDialog extends JDialog implements ActionListener {

    private Frame owner;
    private Config config;
    JTextField ip, port, login, password;
    JButton connect;
    MasterClient client;

    public ConnectToServerDialog(Frame owner, MasterClient client, Config config) {
        super(owner, "Connect to server", true);
        this.owner = owner;
        this.client = client;
        this.config = config;

        // create widgets
        ip = new JTextField("127.0.0.1");
        port = new JTextField(Integer.toString(XMLServerConfig.DEFAULT_PORT));
        // The login default is "host" followed by the result of RandInt(1000000), so each new
        // dialog suggests a different name.
        login = new JTextField("host" + utils.RandInt(1000000));
        // The password field is declared as a JTextField so it fits in the sizing loop below, but
        // its input is still masked.
        password = new JPasswordField("");
        connect = new JButton("Connect");

        // Setting both the maximum and the preferred size to 160x30 stops BoxLayout from
        // stretching the fields when the dialog is larger than its content.
        for (JTextField tf : new JTextField[]{ip, port, login, password}) {
            tf.setMaximumSize(new Dimension(160, 30));
            tf.setPreferredSize(new Dimension(160, 30));
        }

        //render
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        
        // Each row is a label, then glue, then the field, so the fields line up on the right edge.
        // The panel variable is reused for all four rows.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("IP:"));
        panel.add(Box.createHorizontalGlue());
        panel.add(ip);
        add(panel);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Port:"));
        panel.add(Box.createHorizontalGlue());
        panel.add(port);
        add(panel);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Login:"));
        panel.add(Box.createHorizontalGlue());
        panel.add(login);
        add(panel);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(new JLabel("Password:"));
        panel.add(Box.createHorizontalGlue());
        panel.add(password);
        add(panel);
        add(connect);

        connect.addActionListener(this);
        pack();

    }

    /**
     * A checked ParseException from a bad mask is rethrown as an unchecked RuntimeException that
     * carries the parser message.
     */
    private MaskFormatter createFormatter(String s) {
        MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(s);
        } catch (ParseException exc) {
            throw new RuntimeException("formatter is bad: " + exc.getMessage());
        }
        return formatter;
    }

    public void setVisible(boolean bl) {
        setLocation(owner.getX() + owner.getWidth() / 2 - getWidth() / 2, owner.getY() + owner.getHeight() / 2 - getHeight() / 2);
        super.setVisible(bl);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The port text is parsed first. Non-numeric text is refused before any connect attempt.
        int portNumber;
        try {
            // An empty field, non-digit text or a number outside the int range all throw
            // NumberFormatException here.
            portNumber = new Integer(port.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(owner,
                    "Connection refused\nInvalid port: " + port.getText(),
                    "Connection refused",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The boolean result of connect alone decides which message is shown.
        if (client.connect(ip.getText(), portNumber, login.getText(), password.getText())) {
            JOptionPane.showMessageDialog(owner,
                    "connection successful",
                    "Connection successful",
                    JOptionPane.INFORMATION_MESSAGE);
            // Hidden only on success. Because the dialog is modal, this is also what lets the
            // caller's setVisible(true) return.
            setVisible(false);
        } else {
            // The dialog stays open so the user can correct the fields. The reason text comes from
            // the client's last connection message.
            JOptionPane.showMessageDialog(owner,
                    "Connection refused\n" + client.getLastConnectionMessage(),
                    "Connection refused",
                    JOptionPane.ERROR_MESSAGE);

        }
    }
}
