package lormeria.sprites.contorllers;

import lormeria.GameWorld;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;

public class PursuitPlayer<entity_type extends Ufo> extends State<entity_type> {

	private static PursuitPlayer<Ufo> instance = new PursuitPlayer<>();

	public static PursuitPlayer<Ufo> Instance() {
		return instance;
	}

	/**
	 * Compared against the frame counter, in the same units as the time tag.
	 */
	private double FIND_INTERVAL = 3.0;

	private PursuitPlayer() {
	}

	public void Enter(entity_type e) {
		findNearestSpaceShip(e);
		e.getSteering().SeparationOn();
	}

	@SuppressWarnings("rawtypes")
	private void findNearestSpaceShip(entity_type e) {
		SpaceShip nearest = null;

		GameWorld gw = e.getGameWorld();

		if (gw == null) {
			return;
		}

		// find nearest space ship from given state
		for (Sprite ss : gw.getSprites()) {
			// gets the nearest space sprite to the current
			if (ss instanceof SpaceShip) {
				// A ship is taken whatever its state until an active one is found. After that, later
				// ships replace it only if active and at least as close.
				if (nearest == null || !nearest.getStateMachine().isInState(HandlePlayerCommands.Instance())) {
					nearest = (SpaceShip) ss;
				} else {
					// try to take in account only active space ships
					if (((SpaceShip) ss).getStateMachine().isInState(HandlePlayerCommands.Instance()) && Vector2D.Vec2DDistanceSq(e.Pos(), ss.Pos()) <= Vector2D.Vec2DDistanceSq(e.Pos(), nearest.Pos())) {
						nearest = (SpaceShip) ss;
					}
				}
			}
		}

		if (nearest != null) {
			// set pursuite on the space ship
			e.getSteering().WanderOff();
			e.getSteering().PursuitOn(nearest);
			// Records when the search ran, so Execute can repeat it after FIND_INTERVAL.
			e.setTimeTag(FrameCounter.Instance(gw).GetCurrentFrame());
		} else {
			// active wander and turn all other options
			e.getSteering().WanderOn();
			e.getSteering().PursuitOff();
		}
	}

	public void Execute(entity_type e, double time_elapsed) {
		// when in pursuite different processing
		if (e.getSteering().isPursuitOn()) {
			// The cast relies on the pursuit target having been set from a SpaceShip in
			// findNearestSpaceShip.
			SpaceShip agent = (SpaceShip) e.getSteering().getTargetAgent1();

			// handle the case when agent is temporary removed from the game
			if (agent.getGameWorld() == null || !agent.getStateMachine().isInState(HandlePlayerCommands.Instance())) {
				// set wandering instead of pursuite
				e.getSteering().PursuitOff();
				e.getSteering().WanderOn();
			}
		}

		GameWorld gw = e.getGameWorld();

		if (gw == null) {
			return;
		}

		// each n virtual seconds check if game world contains new autom to find
		// who is the nearest position
		if (e.getTimeTag() + FIND_INTERVAL < FrameCounter.Instance(gw).GetCurrentFrame()) {
			// With a time tag of 10, the search runs again once the counter passes 13.
			findNearestSpaceShip(e);
		}
	}

	public void Exit(Ufo e) {
	}

	public boolean OnMessage(Ufo e, Telegram t) {
		return false;
	}

}
