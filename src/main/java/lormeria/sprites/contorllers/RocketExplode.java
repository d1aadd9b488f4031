/*
 * Final state of a rocket. Enter records the wall-clock time in seconds and stops the rocket.
 * Execute removes the rocket from the world once more than one second of real time has passed.
 */
package lormeria.sprites.contorllers;

import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.sprites.Rocket;

public class RocketExplode<entity_type extends Rocket> extends State<Rocket> {

	private static RocketExplode<Rocket> instance = new RocketExplode<Rocket>();

	public static RocketExplode<Rocket> Instance() {
		return instance;
	}

	private RocketExplode() {
	}

	@Override
	public void Enter(Rocket e) {
		// This uses system time, not the frame counter, so the delay ignores how fast game time
		// runs.
		e.setTimeTag(System.currentTimeMillis() / 1000.0);
		// to avoid explossion of other automs
		e.SetVelocity(new Vector2D(0, 0));
	}

	@Override
	public void Execute(Rocket e, double time_elapsed) {
		// For example, a tag of 12.0 s gives a deadline of 13000 ms, and the rocket is removed on
		// the first update after that.
		if (e.getTimeTag() * 1000 + 1000 < System.currentTimeMillis()) {
			e.removedFromGameWorld();
		}
	}

	@Override
	public void Exit(Rocket e) {
		return;
	}

	@Override
	public boolean OnMessage(Rocket e, Telegram t) {
		// Explosion telegrams are reported as handled; every other telegram returns false.
		if (t.Msg == MessageTypes.Explosion) {
			// just ignore explossion message in current state
			return true;
		} else {
			return false;
		}
	}

}
