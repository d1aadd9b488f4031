package lormeria.view.text;

import lormeria.GameWorld;
import lormeria.sprites.Sprite;

/**
 * Prints every sprite of the world, one line each.
 */
public class WorldView {

	public void paint(GameWorld world) {
		for (Sprite s : world.getSprites()) {
			System.out.println(s);
		}
	}
}
