/*
 * Contract for text views that render a game strategy when paint is called.
 */
package lormeria.view.text;

public interface StrategyView {
	
	public void paint();

}
