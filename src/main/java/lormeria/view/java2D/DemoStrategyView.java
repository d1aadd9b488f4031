/*
 * Overlay for the demo strategy that draws only its score table over the game, using the shared
 * score helper.
 */
package lormeria.view.java2D;

import lormeria.strategies.DemoStrategy;

import java.awt.Component;
import java.awt.Graphics2D;

public class DemoStrategyView implements StrategyView {

    private DemoStrategy strategy;

    DemoStrategyView(DemoStrategy strategy) {
        this.strategy = strategy;
    }

    public void paint(Component c, Graphics2D g, int width, int height) {
        // vypise score
        Utils.printScore(g, strategy.getScores(), width, height);
    }

}
