/*
 * Swing window that holds the game panel and main menu and connects keyboard, mouse and sound to
 * the active game strategy. The constructor builds a panel for the strategy the game object
 * already holds. setGameStrategy later pauses the game, replaces the panel and key listener,
 * rebuilds the sound translator and restarts. The menu and every key listener use the same key
 * mapping instance, so they see the same bindings.
 */
package lormeria.view;

import lormeria.Constants;
import lormeria.Lormeria;
import lormeria.GameStrategyInterface;
import lormeria.events.GameKeyListener;
import lormeria.events.KeybEventMapping;
import lormeria.facility.Config;
import lormeria.net.MasterClient;
import lormeria.sound.DefaultTheme;
import lormeria.sound.SoundSystem;
import lormeria.sound.SoundTranslator;
import lormeria.view.java2D.DeadloidView;
import lormeria.view.java2D.facility.MainMenu;

import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Frame obsahuje View a Menu, umoznuje nastavit new Model
 */
public class Java2D extends JFrame implements AppView {

    private Lormeria dl;
    private DeadloidView dv;
    private KeyListener keyListener;
    SoundSystem ss = new SoundSystem(new DefaultTheme());
    /**
     * Sound translator for the current strategy; null until the first setGameStrategy call.
     */
    SoundTranslator st = null;
    KeybEventMapping mapping = new KeybEventMapping();

    public Java2D(Lormeria p, MasterClient netClient, Config config) {
        super("Lormeria, 5.4");

        dl = p;

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setDeadloidView(dl.getGameStrategy());
        // Turns off focus traversal so keys such as Tab reach the key listener instead of moving
        // focus.
        setFocusTraversalKeysEnabled(false);

        // A click on the window takes focus back, so key events keep reaching the key listener.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                //click to Window Area
                Java2D.this.requestFocusInWindow();
            }
        });

        setJMenuBar(new MainMenu(this, netClient, config, mapping));
        dl.setUI(this);
    }

    /**
     * Detaches the old panel's sound observer and removes the panel before a new one is built, so
     * the old strategy stops feeding sound events and only one panel stays in the frame.
     */
    private void setDeadloidView(GameStrategyInterface gsm) {
        if (dv != null) {
            //od minuleho observera je novy oddeleny a da se uvolnit
            dv.getGameStrategy().deleteObserver(st);
            //odstrani z animace stavajici view, ale stale odebira message z contectu
            remove(dv);
        }

        //prida novy view i novou strategii
        dv = new DeadloidView(gsm);

        // Only one key listener is kept at a time; otherwise keys would also reach the old
        // strategy.
        if (keyListener != null) {
            removeKeyListener(keyListener);
        }

        keyListener = new GameKeyListener(
            dv.getGameStrategy(),
            null,
            mapping
        );

        addKeyListener(keyListener);

        add(dv);
    }

    public GameStrategyInterface getStrategy() {
        return dl.getGameStrategy();
    }

    /**
     * Order matters: the game stops before the panel and strategy change, and restarts only after
     * the new view and sound translator exist.
     */
    public void setGameStrategy(GameStrategyInterface gsm) {
        // pauza
        dl.stop();

        // stop SS
        ss.stopTheme();

        setDeadloidView(gsm);
        dl.setGameStrategy(gsm);

        // start SS
        ss.startTheme();

        st = new SoundTranslator(gsm, Constants.MAX_SOUND_EVENTS_PER_MESSAGE);
        st.addObserver(ss);

        //start
        dl.start();

    }

    public void makeVisible() {
        this.pack();
        setResizable(false);
        this.setVisible(true);

        //fokus dam na komponentu
        this.requestFocusInWindow();
    }

    public Lormeria getLormeria() {
        return dl;
    }
}
