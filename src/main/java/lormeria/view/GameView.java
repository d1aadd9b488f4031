/*
 * Contract for a view that can be told to paint itself.
 */
package lormeria.view;

public interface GameView {

    public abstract void paint();

}
