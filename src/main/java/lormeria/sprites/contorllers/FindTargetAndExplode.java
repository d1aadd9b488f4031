package lormeria.sprites.contorllers;

import lormeria.GameWorld;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageDispatcher;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.Sprite;

public class FindTargetAndExplode<entity_type extends Rocket> extends State<Rocket> {

	/**
	 * One shared instance serves every rocket, so the state keeps no per-rocket fields.
	 */
	private static FindTargetAndExplode<Rocket> instance = new FindTargetAndExplode<Rocket>();

	public static FindTargetAndExplode Instance() {
		return instance;
	}

	public static final double EXPLOSE_DELAY = 0.5;
	/**
	 * The area loop below compares squared distances against the square of this radius.
	 */
	public static final double EXPLOSE_RADIUS = 100;

	private FindTargetAndExplode() {
	}

	@Override
	public void Enter(Rocket e) {
		return;
	}

	@Override
	public void Execute(Rocket e, double time_elapsed) {

		GameWorld gameWorld = e.getGameWorld();

		if (gameWorld == null) {
			return;
		}

		boolean exploded = false;

		for (Sprite s : gameWorld.getSprites()) {
			if (spritToExplode(e, s, time_elapsed)) {
				// Tagging marks sprites hit directly, so the area pass skips them.
				s.UnTag();
				
				if (GameWorld.spritesCollide(e, s, time_elapsed)) {
					// The rocket switches state only once, even when several sprites are hit in
					// the same frame.
					if (!exploded) {
						// notify rocket that is exploded
						e.getStateMachine().ChangeState(RocketExplode.Instance());
						// remove all handlers
						e.getStateMachine().SetGlobalState(null);
						// mark that exploded for further processing
						exploded = true;
					}

					Telegram telegram = new Telegram(0, e.ID(), s.ID(), MessageTypes.Explosion);
					s.HandleMessage(telegram);

					s.Tag();
					
				}

			}
		}

		if (exploded) {
			// dispatch mesages within fixed area
			for (Sprite s : gameWorld.getSprites()) {
				if (s != e) {
					double dist = Vector2D.Vec2DDistanceSq(e.Pos(), s.Pos());
					// Distances are squared, so the area has a radius of EXPLOSE_RADIUS units. Each
					// sprite in it gets a delayed Explosion.
					if (!s.IsTagged() && dist < EXPLOSE_RADIUS * EXPLOSE_RADIUS) {
						MessageDispatcher.Instance(gameWorld).DispatchMsg(EXPLOSE_DELAY, e.ID(), s.ID(),
								MessageTypes.Explosion);
					}

				}
			}
		}
	}

	@Override
	public void Exit(Rocket e) {
		return;
	}

	@Override
	public boolean OnMessage(Rocket e, Telegram t) {
		if (t.Msg == MessageTypes.Wrap) {
			// A rocket that wraps around the screen leaves the world instead.
			e.removedFromGameWorld();
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean spritToExplode(Rocket e, Sprite s, double time_elapsed) {
		if (s == e) {
			return false;
		}

		if (e.getSource() == s) {
			return false;
		}

		// Another rocket is a target only while it is also searching, not once it has begun
		// exploding.
		if (s.m_EntityType == EntityType.ROCKET1) {
			Rocket r = (Rocket) s;
			if (r.getStateMachine().isInState(this)) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

}
