/*
 * Runs a game strategy inside an applet. init builds the strategy, a sound translator that feeds
 * the sound system, the view and the input listeners, then starts a worker thread that loops
 * updating the world and repainting. A lock works as a gate: init closes it, start opens it, stop
 * closes it again, and destroy sets a flag and opens it so the worker returns. On each pass the
 * worker holds the world lock, waits while a draw is pending, updates, marks drawing and signals
 * the draw condition.
 */
import lormeria.Constants;
import lormeria.GameStrategy;
import lormeria.common.Time.PrecisionTimer;
import lormeria.common.misc.FrameCounter;
import lormeria.events.GameKeyListener;
import lormeria.events.KeybEventMapping;
import lormeria.facility.Config;
import lormeria.sound.DefaultTheme;
import lormeria.sound.SoundSystem;
import lormeria.sound.SoundTranslator;
import lormeria.strategies.SingleGameStrategy;
import lormeria.view.java2D.DeadloidView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

public class Applet extends JApplet {

    private GameStrategy strategy;
    DeadloidView view;
    final PrecisionTimer timer = new PrecisionTimer();
    Thread thread;
    /**
     * The gate: the worker takes it and releases it at once on each pass, so it blocks whenever a
     * lifecycle method holds it.
     */
    private final Lock threadLock = new ReentrantLock();
    /**
     * Set by destroy, which then opens the gate so the worker ends.
     */
    private volatile boolean destroyed = false;
    SoundSystem ss = new SoundSystem(new DefaultTheme());
    SoundTranslator st;

    @Override
    public void init() {

        try {
            strategy = new SingleGameStrategy(new Config());
            // The translator observes the strategy and passes sound events to ss; the constant,
            // 10, is passed as its limit per message.
            st = new SoundTranslator(strategy, Constants.MAX_SOUND_EVENTS_PER_MESSAGE);
            st.addObserver(ss);

        } catch (ParserConfigurationException ex) {
            // Both failures are only logged, and strategy then stays null.
            Logger.getLogger(Applet.class.getName()).log(Level.SEVERE, null, ex);
        } catch (XPathExpressionException ex) {
            Logger.getLogger(Applet.class.getName()).log(Level.SEVERE, null, ex);
        }

        view = new DeadloidView(strategy);
        add(view);

        timer.SmoothUpdatesOn();

        KeybEventMapping mapping = new KeybEventMapping();
        addKeyListener(new GameKeyListener(strategy, null, mapping));

        // Turned off so that Tab and similar keys reach the key listener instead of moving focus.
        setFocusTraversalKeysEnabled(false);

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click gives the applet keyboard focus; without focus the key listener receives
                // nothing.
                requestFocusInWindow();
            }
        });

        Runnable r = new Runnable() {

            public void run() {
                runThread();
            }
        };

        // Taken before the worker starts, so the worker waits at its gate until start
        // releases the lock.
        threadLock.lock();
        // start thread
        thread = new Thread(r);
        thread.start();


    }

    @Override
    public void start() {
        ss.startTheme();
        // Reads the timer before the worker resumes, and the value is dropped.
        timer.TimeElapsed();
        threadLock.unlock();
    }

    @Override
    public void stop() {
        ss.stopTheme();
        // Closes the gate again; the worker finishes its current pass and stops at the next one.
        threadLock.lock();
    }

    @Override
    public void destroy() {
        // Set before the gate opens, so the worker sees it right after passing.
        destroyed = true;
        threadLock.unlock();
    }

    private void runThread() {
        timer.Start();

        while (true) {

            // lock the thread when the applet is not running
            threadLock.lock();
            // Released at once, because the lock is only a gate to pass and is not held during the
            // update.
            threadLock.unlock();
            if (destroyed) {
                return;
            }

            strategy.getLockWorld().lock();
            // A loop, not an if: await can wake without the flag changing, and interrupts are
            // swallowed, so the flag is checked again each time.
            while (strategy.isDrawing()) {
                try {
                    strategy.getUpdateCond().await();
                } catch (InterruptedException ex) {
                }
            }

            // The same frame time feeds both the frame counter and the strategy, so both advance
            // by one step.
            double time_elapsed = timer.TimeElapsed();
            FrameCounter.Instance(strategy.getGameWorld()).Update(time_elapsed);
            strategy.Update(time_elapsed);
            
            // let the draw signal
            strategy.startDrawing();
            // The signal is sent while the world lock is held; a thread waiting on the draw
            // condition can proceed once the lock is released below.
            strategy.getDrawCond().signal();
            
            strategy.getLockWorld().unlock();

            // Repaint is requested after the world lock is released, so painting can take the
            // lock.
            view.repaint();

            // time release for other threads (e.g. responding to key events)
            try {
                // Interrupts are ignored here; only the destroyed flag ends the loop.
                Thread.sleep(5);
            } catch (InterruptedException ex) { }
        }

    }
}
