/*
 * Pursuit state for a Ufo with separation steering on. Each update checks whether the pursued
 * target has left the world, and if so drops pursuit and switches to wandering. A Wrap telegram
 * removes the Ufo only while it is not pursuing.
 */
package lormeria.sprites.contorllers;

import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.sprites.Ufo;

public class PursuitSprite<entity_type extends Ufo> extends State<entity_type> {

	private static PursuitSprite<Ufo> instance = new PursuitSprite<>();

	public static PursuitSprite<Ufo> Instance() {
		return instance;
	}

	private PursuitSprite() {
	}

	public void Enter(Ufo e) {
		e.getSteering().SeparationOn();
	}

	public void Execute(Ufo e, double time_elapsed) {
		// test if in pursuit and destroyed
		if (e.getSteering().isPursuitOn() && e.getSteering().getTargetAgent1().getGameWorld() == null) {
			e.getSteering().PursuitOff();
			e.getSteering().WanderOn();
		}
	}

	public void Exit(Ufo e) {
	}

	public boolean OnMessage(Ufo e, Telegram t) {
		if (t.Msg == MessageTypes.Wrap) {
			if (!e.getSteering().isPursuitOn()) {
				e.removedFromGameWorld();
			}
			// Wrap is reported as handled even when the Ufo stays in the world.
			return true;
		} else {
			return false;
		}
	}

}
