/*
 * Asteroid vehicle that keeps spinning its heading while it moves. The direct constructor and the
 * stream-reading constructor share the same fixed speed, turn and force limits.
 */
package lormeria.sprites;

import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.StateMachine;
import lormeria.net.ByteReader;

public class Asteroid extends Vehicle
{
	private static double MAX_SPEED = 150;
	private static Vector2D SCALE = new Vector2D(1, 1);
	private static double MAX_TURN_RATE = Math.PI;
	private static double MAX_FORCE = 200;

	public Asteroid(EntityType type, Vector2D position, Vector2D heading, Vector2D velocity)
	{
		super(type, position, velocity, MAX_SPEED, heading, SCALE, MAX_TURN_RATE, MAX_FORCE);
		m_pStateMachine = new StateMachine<Asteroid>(this);
		assert EntityType.isAsteroid(this);
	}

	public void Update(double time_elapsed)
	{
		super.Update(time_elapsed);
		// PI*2/180 is two degrees in radians, so times 50 this spins 100 degrees per second; false
		// leaves the velocity unrotated.
		rotate(Math.PI * 2.0 / 180.0 * 50 * time_elapsed, false);
	}

	@Override
	protected void updateHeading()
	{
	}

	// Other serialization
	public Asteroid(ByteReader br)
	{
		super(br);
		m_pStateMachine = new StateMachine<Asteroid>(this);

		// The stream holds no limits, so they are restored from the constants.
		SetMaxSpeed(MAX_SPEED);
		SetScale(SCALE);
		SetMaxTurnRate(MAX_TURN_RATE);
		SetMaxForce(MAX_FORCE);
	}
}
