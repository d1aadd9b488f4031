/*
 * Prints the network test strategy's average milliseconds and maximum player count on one labelled
 * line to standard output.
 */
package lormeria.view.text;

import lormeria.GameStrategyInterface;
import lormeria.strategies.NetTestStrategyModel;

public class NetTestStrategyView implements StrategyView {

	private GameStrategyInterface strategy;
	
	public NetTestStrategyView(GameStrategyInterface strategy) {	
		this.strategy = strategy;
	}
	
	@Override
	public void paint() {
		// The model is fetched on every paint. The strategy must return a NetTestStrategyModel, or
		// this cast throws ClassCastException.
		NetTestStrategyModel sm = (NetTestStrategyModel) strategy.getStrategyModel();
		
		System.out.print("GAME STRATEGY: ");			
		System.out.print("Average ms: " + sm.getAverageMs());
		System.out.println("; Max players = " + sm.getMaxPlayersCount());		
	}
}
