/*
 * Overlay for the network test strategy. It shows the model's average milliseconds, the updates
 * per second derived from that average, and a smoothed frame rate.
 */
package lormeria.view.java2D;

import lormeria.GameStrategyInterface;
import lormeria.common.Time.PrecisionTimer;
import lormeria.common.misc.Smoother;
import lormeria.common.misc.utils;
import lormeria.strategies.NetTestStrategyModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;

class NetTestStrategyView implements StrategyView {

    private GameStrategyInterface strategy;
    private int i = 0;
    private Smoother<Double> smoother = new Smoother<Double>(100, 0.0);
    private PrecisionTimer timer = new PrecisionTimer();

    public NetTestStrategyView(GameStrategyInterface strategy) {
        this.strategy = strategy;
        timer.Start();
    }

    public void paint(Component c, Graphics2D g, int width, int height) {
        // The frame rate is the inverse of the timer's elapsed value; a zero value skips the whole
        // paint, since its inverse would be infinite.
        double elapsed = timer.TimeElapsed();
        if (utils.isZero(elapsed)) {
            return;
        }

        double fps = 1.0 / elapsed;
        double smoothFps = smoother.Update(fps);

        if (strategy == null) {
            return;
        }

        g.setFont(new Font("monospaced", Font.BOLD, 24));
        g.setColor(Color.WHITE);

        // The cast requires the strategy model to be a NetTestStrategyModel.
        long ms = ((NetTestStrategyModel) strategy.getStrategyModel()).getAverageMs();
        String s = "Average miliseconds: " + ms;
        g.drawString(s, width / 2 - 120, height / 2 + 24);

        // Updates per second is 1000 divided by the average: 20 ms gives 50.00, and an average of
        // 0 prints Infinity.
        s = String.format("Updates per second: %4.2f", 1000.0 / ms);
        g.drawString(s, width / 2 - 120, height / 2 + 24 + 24);

        g.setFont(new Font("monospaced", Font.BOLD, 18));
        s = String.format("%4.2f FPS", smoothFps);

        g.drawString(s, width / 2 - 120, height / 2 + 24 + 24 + 24);
    }
}
