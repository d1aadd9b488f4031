package lormeria.view.java2D;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Základna rozhraní pro vykreslení herních entit/herni svĕt entit
 *
 */
public interface StrategyView {

    /**
     * Vykresli
     *
     * @param c
     * @param g
     * @param x
     * @param y
     */
    public void paint(Component c, Graphics2D g, int x, int y);
}
