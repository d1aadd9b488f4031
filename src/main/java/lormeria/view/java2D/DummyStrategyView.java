/*
 * Placeholder overlay that writes, in red at the top-left corner, the strategy's class name and a
 * notice that its view is missing.
 */
package lormeria.view.java2D;

import lormeria.GameStrategyInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;

public class DummyStrategyView implements StrategyView {

    private GameStrategyInterface strategy;

    DummyStrategyView(GameStrategyInterface strategy) {
        this.strategy = strategy;
    }

    public void paint(final Component c, Graphics2D g, final int width, final int height) {
        String s = strategy.getClass().getSimpleName() + " view not implemented yet.";

        g.setFont(new Font("serif", Font.BOLD, 14));
        g.setColor(Color.RED);
        // A baseline of 14 matches the 14-point font, so the text sits just inside the top edge.
        g.drawString(s, 10, 14);
    }

}
