/*
 * Fixed table from AWT virtual key codes to player commands, filled once in the constructor. It
 * offers a forward lookup for incoming key events and a reverse lookup that finds the key bound to
 * a command.
 */
package lormeria.events;

import lormeria.commands.PlayerCommand;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

public class KeybEventMapping {

	private Map<Integer, PlayerCommand> mapping = new HashMap<Integer, PlayerCommand>();

	public KeybEventMapping() {
		mapping.put(KeyEvent.VK_ENTER, PlayerCommand.START);
		mapping.put(KeyEvent.VK_P, PlayerCommand.PAUSE);
		mapping.put(KeyEvent.VK_R, PlayerCommand.RESTART);
		mapping.put(KeyEvent.VK_UP, PlayerCommand.FORWARD);
		mapping.put(KeyEvent.VK_DOWN, PlayerCommand.BACKWARD);
		mapping.put(KeyEvent.VK_LEFT, PlayerCommand.LEFT);
		mapping.put(KeyEvent.VK_RIGHT, PlayerCommand.RIGHT);
		mapping.put(KeyEvent.VK_SPACE, PlayerCommand.ROCKET);
		mapping.put(KeyEvent.VK_TAB, PlayerCommand.SCORE);
	}

	public PlayerCommand getEvent(int key) {
		return mapping.get(key);
	}

	/**
	 * Linear scan comparing commands by identity; each of the nine commands is bound to exactly
	 * one key here, so the match is unique, and a command with no key gives null.
	 */
	public Integer getKeyForCommand(PlayerCommand command) {
		for (Integer key : mapping.keySet())
			if (mapping.get(key) == command)
				return key;
		return null;
	}
}
