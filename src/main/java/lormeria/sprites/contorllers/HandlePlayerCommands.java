/*
 * Player-driven state for a vehicle. Each update reads a copy of the vehicle's commands and
 * applies every active one: forward speeds the vehicle up along its heading, backward slows it,
 * left and right turn it, and ROCKET makes a SpaceShip fire. A PlayerCommands telegram replaces
 * the stored commands, which the following updates then act on.
 */
package lormeria.sprites.contorllers;

import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Vehicle;

import java.util.Iterator;

public class HandlePlayerCommands<entity_type extends Vehicle> extends State<entity_type> {

	/**
	 * Builds a new object on each call instead of sharing one. StateFactory matches states by
	 * class, so every instance encodes the same way.
	 */
	public static <et extends Vehicle> HandlePlayerCommands Instance() {
		return new HandlePlayerCommands<et>();
	}

	private HandlePlayerCommands() {

	}

	@Override
	public void Enter(entity_type e) {
		return;
	}

	@Override
	public void Execute(entity_type e, double time_elapsed) {
		HandlePlayerCommands(e, e.getPlayerCommands(), time_elapsed);
	}

	@Override
	public void Exit(entity_type e) {
	}

	@Override
	public boolean OnMessage(entity_type e, Telegram t) {
		if (t.Msg == MessageTypes.PlayerCommands) {
			// The telegram's extra info must be a PlayerCommands; any other payload fails this
			// cast.
			e.setPlayerCommands((PlayerCommands) t.ExtraInfo);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * applies the active player commands to the vehicle
	 * @param e
	 * @param commands
	 * @param time_elapsed
	 */
	private void HandlePlayerCommands(entity_type e, PlayerCommands commands, double time_elapsed) {
		if (commands == null) {
			return;
		}
		Iterator<PlayerCommand> it = commands.getActiveCommands().iterator();
		Vector2D tmp;
		while (it.hasNext()) {
			PlayerCommand command = it.next();
			switch (command) {
			case FORWARD:
				tmp = e.Velocity();
				// Adds 250 units per second along the unit heading, so 0.1 s adds 25, then caps
				// the speed at MaxSpeed.
				tmp.add(Vector2D.mul(e.Heading().normalize(), 250 * time_elapsed));
				tmp.Truncate(e.MaxSpeed());
				e.SetVelocity(tmp);
				break;
			case BACKWARD:
				tmp = e.Velocity();
				// Pushes 400 units per second against the heading. If the velocity now points
				// backwards, its length is capped at MinSpeed; otherwise Prolong is applied with
				// MinSpeed, but only when MinSpeed is positive.
				tmp.add(Vector2D.mul(e.Heading().normalize(), -400 * time_elapsed));
				if (tmp.Dot(e.Heading()) < 0) {
					tmp.Truncate(e.MinSpeed());
				} else if (e.MinSpeed() > 0) {
					tmp.Prolong(e.MinSpeed());
				}
				e.SetVelocity(tmp);
				break;
			case LEFT:
				// Turns by 3.5 times the elapsed time: negative for left, positive for right.
				e.rotate(-3.5 * time_elapsed);
				break;
			case RIGHT:
				e.rotate(3.5 * time_elapsed);
				break;
			case ROCKET:
				if (e instanceof SpaceShip) {
					((SpaceShip) e).fireRocket();
				}
				// Removes ROCKET from the collection being iterated after handling it, whether or
				// not the vehicle is a SpaceShip.
				it.remove();
				break;
			default:
				break;
			}
		}
	}

}
