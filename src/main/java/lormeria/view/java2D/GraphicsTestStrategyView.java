/*
 * Overlay for the graphics test strategy. It shows frames per second, or a countdown before the
 * test starts, plus the number of frames left and an end message.
 */
package lormeria.view.java2D;

import lormeria.strategies.GraphicsTestStrategy;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;

public class GraphicsTestStrategyView implements StrategyView {

    private GraphicsTestStrategy strategy;

    public GraphicsTestStrategyView(GraphicsTestStrategy strategy) {
        this.strategy = strategy;
    }

    public void paint(Component c, Graphics2D g, final int width, final int height) {
        double fps = strategy.tickFPS();

        String s = String.format("%4.2f FPS", fps);
        String message = "";

        if (strategy.isEnd()) {
            message = "End of testing";
        }

        double tts = strategy.timeToStart();
        // A positive time to start replaces the FPS text; for example 2.5 gives "2.50s TO START".
        if (tts > 0) {
            s = String.format("%4.2fs TO START", tts);
        }

        g.setFont(new Font("monospaced", Font.BOLD, 48));
        g.setColor(Color.WHITE);
        // All three lines start at x = width/2 - 120 and sit 24 pixels apart, beginning 24 pixels
        // below the vertical centre.
        g.drawString(s, width / 2 - 120, height / 2 + 24);

        g.setFont(new Font("serif", Font.BOLD, 12));
        g.setColor(Color.WHITE);
        g.drawString(String.format("%d frames left", strategy.getFrameCountLeft()), width / 2 - 120,
            height / 2 + 24 + 24);

        g.setFont(new Font("serif", Font.BOLD, 24));
        g.setColor(Color.GREEN);
        g.drawString(message, width / 2 - 120, height / 2 + 24 + 48);
    }

}
