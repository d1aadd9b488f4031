/*
 * Shows a modal, read-only HTML credits page with an OK button. Clicked links are opened in the
 * system browser through Desktop. setVisible is overridden so the dialog is centred over its owner
 * frame each time it is shown or hidden.
 */
package lormeria.view.java2D.facility;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends JDialog {

    JButton ok;
    Frame owner;

    public AboutDialog(Frame owner) {
        // Because the dialog is modal, setVisible(true) blocks the caller until OK hides the
        // dialog.
        super(owner, "About", true);
        this.owner = owner;
        JPanel okpanel;

        okpanel = new JPanel();
        ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is only hidden, not disposed, so the same instance can be shown again
                // from the menu.
                setVisible(false);
            }
        });
        okpanel.add(ok);

        // content
        JEditorPane text =
                new JEditorPane("text/html", ""
                + "<html><body><h1>Lormeria 5.4</h1>\n"
                + "<p>(c) Jan Nov\u00e1k 2012<br />\n<a href='http://www.author.example'>http://www.author.example/</a><br />\n"
                + "<hr />\n<h2>Credits</h2>\n"
                + "<h3>Source code</h3>"
                + "<a href=\"http://www.author.example/game-ai/\">http://www.author.example/game-ai/</a><br />\n"
                + "<a href=\"http://jcommander.org/\">http://jcommander.org/</a><br />\n"
                + "<h3>Sounds</h3>"
                + "<a href=\"http://www.mediacollege.com/downloads/sound-effects/\">http://www.mediacollege.com/downloads/sound-effects/</a><br />\n"
                + "<a href=\"http://wrathgames.com/blog/\">http://wrathgames.com/blog/</a><br />\n"
                + "<a href=\"http://www.shockwave-sound.com/sound-effects/explosion_sounds.html\">http://www.shockwave-sound.com/sound-effects/explosion_sounds.html</a><br />\n"
                + "<h3>Images</h3>"
                + "<a href=\"http://advanced.aviary.com/artists/artist-one/creations/space_hd_1\">http://advanced.aviary.com/artists/artist-one/creations/space_hd_1</a><br />\n"
                + "<a href=\"http://www.pixeljoint.com/pixelart/48537.htm\">http://www.pixeljoint.com/pixelart/48537.htm</a><br />\n"
                + "<a href=\"http://artist-two.example/art/Spaceship-sprites-43030167\">http://artist-two.example/art/Spaceship-sprites-43030167</a><br />\n"
                + "<a href=\"http://www.pixeljoint.com/pixelart/10736.htm#\">http://www.pixeljoint.com/pixelart/10736.htm#</a><br />\n"
                + "<a href=\"http://artist-three.example/art/Very-emotional-emoticons-2-209003358\">http://artist-three.example/art/Very-emotional-emoticons-2-209003358</a><br />\n"
                + "</body></html>");
        // A JEditorPane fires hyperlink events only when it is not editable, so the link listener
        // below depends on this line.
        text.setEditable(false);
        // A transparent pane lets the dialog's own background show through behind the HTML.
        text.setOpaque(false);

        // open web browser on activation
        text.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                
                // Only clicks (ACTIVATED) open a link. The ENTERED and EXITED hover events also
                // arrive here and are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    try {
                        // Any failure is caught and printed to stderr, so a broken link never
                        // reaches the event thread. This covers a platform without Desktop
                        // support, a URL that cannot become a URI, or a browser that cannot be
                        // launched.
                        Desktop.getDesktop().browse(hle.getURL().toURI());
                    } catch (Exception ex) {
                        System.err.println(ex.getMessage());
                    }
                }
            }
        });

        JPanel all = new JPanel();
        // The text fills the centre of the BorderLayout, the OK panel sits at the bottom, and the
        // 10-pixel struts act as side margins.
        all.setLayout(new BorderLayout(10, 10));
        all.add(text);
        all.add(okpanel, BorderLayout.SOUTH);
        all.add(Box.createVerticalStrut(10), BorderLayout.WEST);
        all.add(Box.createVerticalStrut(10), BorderLayout.EAST);

        add(all);
        pack();

        // pack sizes the dialog to its content first, and the width is then increased by 20 pixels
        // before resizing is locked.
        setSize(getWidth() + 20, getHeight());
        setResizable(false);

    }

    public void setVisible(boolean bl) {
        // Centres the dialog on the owner as owner x plus half the owner's width minus half the
        // dialog's width. For an owner at x=100 that is 800 wide and a dialog 300 wide, this gives
        // 100+400-150=350, and the same is done vertically.
        setLocation(owner.getX() + owner.getWidth() / 2 - getWidth() / 2, owner.getY() + owner.getHeight() / 2 - getHeight() / 2);
        super.setVisible(bl);
    }
}
