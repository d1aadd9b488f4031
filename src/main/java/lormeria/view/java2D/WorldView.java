package lormeria.view.java2D;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Základna rozhraní pro vykreslení herních entit/herni svĕt entit
 *
 */
public interface WorldView {
    /**
     * Draws the whole game world into g. World ignores x and y.
     */
    public void paint(Component c, Graphics2D g, int x, int y);
}
