/*
 * Contract for a top-level interface that can be shown and redrawn.
 */
package lormeria.view;

public interface AppView {

    public void makeVisible();

    public void repaint();
}
