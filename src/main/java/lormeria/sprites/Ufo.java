/*
 * Enemy UFO vehicle that tries to fire a rocket at randomized intervals on every update while its
 * steering pursuit is on. Unlike the spaceship it keeps no rocket list, so nothing caps its live
 * rockets.
 */
package lormeria.sprites;

import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.StateMachine;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.common.misc.utils;
import lormeria.net.ByteReader;

public class Ufo extends Vehicle
{
	private static double MAX_SPEED = 80;
	private static Vector2D SCALE = new Vector2D(1, 1);
	private static double MAX_TURN_RATE = Math.PI;
	private static double MAX_FORCE = 500;

	/**
	 * A negative value marks the timer as not yet set; fireRocket then seeds it with a random
	 * offset.
	 */
	private double lastTimeRocketShooted = -1.0;
	private final double shootRateSpeedMax = 3;
	private final double shootRateSpeedMin = 1;

	public Ufo(EntityType type, Vector2D position, Vector2D heading, Vector2D velocity)
	{
		super(type, position, velocity, MAX_SPEED, heading, SCALE, MAX_TURN_RATE, MAX_FORCE);
		assert EntityType.isUfo(this);
		m_pStateMachine = new StateMachine<Ufo>(this);
	}

	public void Update(double time_elapsed)
	{
		super.Update(time_elapsed);
		fireRocket();
	}

	public void fireRocket()
	{
		if (getGameWorld() == null)
			return;
		if (getSteering().isPursuitOn() == false)
			return;
		final double elapsed = FrameCounter.Instance(getGameWorld()).FramesElapsedSinceStartCalled();
		if (lastTimeRocketShooted < 0) //init, equals to -1
			lastTimeRocketShooted = elapsed - utils.RandInRange(0, shootRateSpeedMax - shootRateSpeedMin);
		if (lastTimeRocketShooted + shootRateSpeedMax >= elapsed)
			return;
		// Backdating by r from RandInRange(0, 2) makes the next shot come 3 - r later. If r lies
		// in [0, 2], the wait lies in [1, 3]; for example r = 0.5 gives 2.5.
		lastTimeRocketShooted = elapsed - utils.RandInRange(0, shootRateSpeedMax - shootRateSpeedMin);
		
		final Vector2D speed = Vector2D.mul(m_vHeading.normalize(), m_dMaxSpeed + 75);
		final Vector2D pos = Vector2D.add(Pos(), Vector2D.mul(m_vHeading, 20));
		Rocket rocket = new Rocket(this, pos, m_vHeading, speed);
		getGameWorld().add(rocket);
		setChanged();
		final int ROCKET_PRICE = 10;
		notifyObservers(new Telegram(0, ID(), 0, MessageTypes.RocketFired, ROCKET_PRICE));
	}

	// other serialization
	public Ufo(ByteReader br)
	{
		// The stream holds no Ufo fields, so lastTimeRocketShooted restarts at -1 and the first
		// shot is randomized again.
		super(br);
		this.m_pStateMachine = new StateMachine<Ufo>(this);
		SetMaxSpeed(MAX_SPEED);
		SetScale(SCALE);
		SetMaxTurnRate(MAX_TURN_RATE);
		SetMaxForce(MAX_FORCE);
	}
}
