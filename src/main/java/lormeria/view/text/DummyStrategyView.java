/*
 * Prints the strategy model's maximum player count to standard output on a single labelled line.
 */
package lormeria.view.text;

import lormeria.GameStrategyInterface;
import lormeria.StrategyModel;

public class DummyStrategyView implements StrategyView {

	private StrategyModel strategyModel;
	
	public DummyStrategyView(GameStrategyInterface strategy) {
		// The model is fetched once here, so later calls to paint read this same object.
		this.strategyModel = strategy.getStrategyModel();		
	}
	
	@Override
	public void paint() {		
		System.out.print("GAME STRATEGY: ");			
		System.out.println("Max players = " + strategyModel.getMaxPlayersCount());		
	}

}
