/*
 * Holding state for a SpaceShip coming back into play. Enter stamps the current frame. Each update
 * then either applies the ship's movement commands or, once more than TTL frames have passed,
 * switches to HandlePlayerCommands. A PlayerCommands telegram with START switches at once. The
 * private command loop repeats the movement handling of HandlePlayerCommands but has no ROCKET
 * case, so the ship cannot fire in this state.
 */
package lormeria.sprites.contorllers;

import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.sprites.SpaceShip;

import java.util.Iterator;

/**
 * state of a ship returning to the game world: it only moves until the START
 * command arrives or TTL frames have passed
 */
public class ReturnToGame<entity_type extends SpaceShip> extends State<SpaceShip> {

	/**
	 * The number of frames to wait. If the tag is frame 100 and frames count up by one, the switch
	 * happens at frame 106, the first frame greater than 105.
	 */
	public static final int TTL = 5;
	private static ReturnToGame<SpaceShip> instance = new ReturnToGame<SpaceShip>();

	public static ReturnToGame<SpaceShip> Instance() {
		return instance;
	}

	private ReturnToGame() {
	}

	@Override
	public void Enter(SpaceShip e) {
		// Enter and Execute both pass getGameWorld() to the frame counter, so the ship needs a
		// world while it is in this state.
		e.setTimeTag(FrameCounter.Instance(e.getGameWorld()).GetCurrentFrame());
	}

	@Override
	public void Execute(SpaceShip e, double time_elapsed) {

		if (e.getTimeTag() + TTL < FrameCounter.Instance(e.getGameWorld()).GetCurrentFrame()) {
			// change the state to normal state
			e.getStateMachine().ChangeState(HandlePlayerCommands.Instance());
		}else {
			// execute any incomming player commands
			HandlePlayerCommands(e, e.getPlayerCommands(), time_elapsed);
		}
	}

	@Override
	public void Exit(SpaceShip e) {

	}

	@Override
	public boolean OnMessage(SpaceShip e, Telegram t) {
		if (t.Msg == MessageTypes.PlayerCommands) {
			PlayerCommands c = (PlayerCommands) t.ExtraInfo;
			e.setPlayerCommands(c);
			// The commands are stored before the START check, so HandlePlayerCommands finds them
			// on its first update.
			if (c.get(PlayerCommand.START)) {
				e.getStateMachine().ChangeState(HandlePlayerCommands.Instance());
				return true;
			}
		}
		// Every telegram is reported as handled here, including ones that are not PlayerCommands.
		return true;
	}
	
	private void HandlePlayerCommands(SpaceShip e, PlayerCommands commands, double time_elapsed) {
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
				tmp.add(Vector2D.mul(e.Heading().normalize(), 250 * time_elapsed));
				tmp.Truncate(e.MaxSpeed());
				e.SetVelocity(tmp);
				break;
			case BACKWARD:
				tmp = e.Velocity();
				tmp.add(Vector2D.mul(e.Heading().normalize(), -400 * time_elapsed));
				if (tmp.Dot(e.Heading()) < 0) {
					tmp.Truncate(e.MinSpeed());
				} else if (e.MinSpeed() > 0) {
					tmp.Prolong(e.MinSpeed());
				}
				e.SetVelocity(tmp);
				break;
			case LEFT:
				e.rotate(-3.5 * time_elapsed);
				break;
			case RIGHT:
				e.rotate(3.5 * time_elapsed);
				break;
			default:
				break;
			}
		}
	}

}
