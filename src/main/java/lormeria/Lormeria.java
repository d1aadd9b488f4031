package lormeria;

import lormeria.common.Messaging.Telegram;
import lormeria.common.Time.PrecisionTimer;
import lormeria.common.misc.FrameCounter;
import lormeria.strategies.SingleGameStrategy;
import lormeria.view.AppView;

/**
 * Runs the update loop on its own thread and signals the view to draw after each update.
 */
public class Lormeria implements Runnable {

    private GameStrategyInterface strategy;
    private AppView UI;
    private PrecisionTimer timer;
    private Thread loop = null;
    private volatile boolean killThread = false;

    public void setUI(AppView appView) {
        this.UI = appView;
    }

    public void setGameStrategy(GameStrategyInterface gs) {
        // The old strategy is destroyed only when a different one replaces it, so setting the same
        // instance again keeps it alive.
        if (strategy != null && strategy != gs) {
            strategy.destroy();
        }
        strategy = gs;
    }

    public GameStrategyInterface getGameStrategy() {
        return strategy;
    }

    public void start() {
        this.timer = new PrecisionTimer();
        timer.SmoothUpdatesOn();
        // Reset here, not in run, so a stop that comes before the thread runs is kept.
        killThread = false;
        loop = new Thread(this);
        loop.start();
    }

    public void stop() {

        // Nothing to stop before start has created a thread.
        if (loop == null) {
            return;
        }

        killThread = true;
        // The interrupt wakes a thread waiting on the update condition, which then unlocks the
        // world and returns; a thread in sleep returns too, as start may reset killThread first.
        loop.interrupt();
    }

    public void run() {

        timer.Start();

        while (!killThread) {

            // A pass keeps the strategy it locked, so one set meanwhile is never unlocked by it.
            GameStrategyInterface gs = strategy;

            // Lock the world
            gs.getLockWorld().lock();
            // wait for a drawing to finish
            while (gs.isDrawing()) {
                try {
                    gs.getUpdateCond().await();
                } catch (InterruptedException ex) {
                    gs.getLockWorld().unlock();
                    return;
                }
            }

            double time_elapsed = timer.TimeElapsed();
            FrameCounter.Instance(gs.getGameWorld()).Update(time_elapsed);
            gs.Update(time_elapsed);

            // signal the drawing to paint
            if (UI != null) {
                // Set only when a UI exists: once set, the next pass waits on the update condition
                // until stopDrawing is called.
                gs.startDrawing();
                gs.getDrawCond().signal();
            }

            // unlock the world
            gs.getLockWorld().unlock();

            if (UI != null) {
                UI.repaint();
            }
            
            // time release for other threads (e.g. responding to key events)
            try {
                Thread.sleep(2);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    private void handleGameEnd(Telegram t) {
        if (!(t.ExtraInfo instanceof SingleGameStrategy)) {
            return;
        }

        long time = (long) t.DispatchTime;
        int level = t.Sender;
        int score = t.Receiver;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (strategy != null) {
            // The FrameCounter instance is kept per world, so it is released through that world.
            FrameCounter.DestroyInstance(strategy.getGameWorld());
            strategy.destroy();
        }
    }
}
