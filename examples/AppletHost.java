/*
 * Example host for the applet. No JDK ships an applet viewer any more, so this window does the
 * host's part and no more: it holds the applet, calls init() and start() on one thread (the
 * Swing thread) and stop() when the window is closed.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            Applet applet = new Applet();
            JFrame frame = new JFrame("Lormeria applet");
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    applet.stop();
                    System.exit(0);
                }
            });
            frame.add(applet);
            applet.init();
            frame.pack();
            frame.setVisible(true);
            applet.start();
        });
    }
}
