/*
 * Console renderer that prints the world and a strategy-specific view to standard output. It takes
 * turns with the strategy's updater through the strategy's world lock and its draw and update
 * conditions.
 */
package lormeria.view;

import lormeria.GameStrategyInterface;
import lormeria.strategies.NetTestStrategyModel;
import lormeria.view.text.DummyStrategyView;
import lormeria.view.text.NetTestStrategyView;
import lormeria.view.text.StrategyView;
import lormeria.view.text.WorldView;

public class Text implements AppView {

    private GameStrategyInterface strategy;
    private WorldView worldView = new WorldView();
    private StrategyView strategyView;
    /**
     * Stays false until makeVisible, so earlier repaints only hand the turn back.
     */
    private boolean canPaint;

    public Text(GameStrategyInterface strategy) {
        this.strategy = strategy;
        strategyView = createStrategyView(strategy);
    }

    public void makeVisible() {
        canPaint = true;
    }

    public void repaint() {
        strategy.getLockWorld().lock();

        // Not yet visible: clear the drawing flag and signal the update condition so the updater
        // is not left waiting.
        if (!canPaint) {
            strategy.stopDrawing();
            strategy.getUpdateCond().signal();

            strategy.getLockWorld().unlock();
            return;
        }

        // Blocks until the strategy marks a frame ready; an interrupt is ignored and the wait
        // resumes.
        while (strategy.isDrawing() != true) {
            try {
                strategy.getDrawCond().await();
            } catch (InterruptedException ex) {
            }
        }

        System.out.println("*=============================================*");

        // render world
        worldView.paint(strategy.getGameWorld());

        //render strategy
        strategyView.paint();

        // Hands control back: the drawing flag is cleared and the updater is woken before the lock
        // is released.
        strategy.stopDrawing();
        strategy.getUpdateCond().signal();

        strategy.getLockWorld().unlock();
    }

    private StrategyView createStrategyView(GameStrategyInterface strategy) {
        if (strategy.getStrategyModel() instanceof NetTestStrategyModel) {
            return new NetTestStrategyView(strategy);
        }

        return new DummyStrategyView(strategy);
    }

}
