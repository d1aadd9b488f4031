/*
 * Turns key presses and releases into one running set of player commands. Each press adds the
 * command mapped to the key code and each release removes it. After either change the whole set is
 * handed to the strategy for the player this listener was built for.
 */
package lormeria.events;

import lormeria.GameStrategyInterface;
import lormeria.commands.PlayerCommands;
import lormeria.net.PlayerConnect;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Catches Keyboard events and generates commands to game strategy
 */
public class GameKeyListener implements KeyListener {

	GameStrategyInterface strategy;
	/**
	 * Created once per listener and kept across events, so every call to the strategy carries the
	 * set as it stands after that key change.
	 */
	PlayerCommands commands;
	KeybEventMapping mapping;
	PlayerConnect player = null;

	public GameKeyListener(GameStrategyInterface strategy, PlayerConnect player, KeybEventMapping mapping) {
		this.strategy = strategy;
		this.commands = new PlayerCommands();
		this.player = player;
		this.mapping = mapping;
	}

	public void keyPressed(KeyEvent e) {
		// A key with no mapping gives null from getEvent, and that null goes to add or remove as
		// is.
		commands.add(mapping.getEvent(e.getKeyCode()));
		strategy.setCommands(player, commands);
	}

	public void keyReleased(KeyEvent e) {
		commands.remove(mapping.getEvent(e.getKeyCode()));
		strategy.setCommands(player, commands);
	}

	public void keyTyped(KeyEvent e) {
	}
}
