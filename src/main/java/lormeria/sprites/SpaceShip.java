/*
 * Player spaceship vehicle that fires rockets under a cooldown and a cap on live rockets, and
 * announces each shot to observers. fireRocket keeps a list of its own rockets and prunes it
 * before checking the cap. Serialization adds the current state and the shoot rate after the
 * inherited fields.
 */
package lormeria.sprites;

import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.StateMachine;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.sprites.contorllers.RocketExplode;
import lormeria.sprites.contorllers.StateFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpaceShip extends Vehicle
{
	private static double MAX_SPEED = 325;
	private static double MIN_SPEED = 0.0;
	private static Vector2D SCALE = new Vector2D(1, 1);
	private static double MAX_TURN_RATE = Math.PI;
	private static double MAX_FORCE = 500;

	final int ROCKET_PRICE = 10;
	private List<Rocket> rockets = new ArrayList<Rocket>();
	private int maxRocketCount = 4;
	/**
	 * Set far in the past so the first cooldown check passes for any counter value above -999.75.
	 */
	private double lastTimeRocketShooted = -1000;
	/**
	 * Stored as a short: 25 means 0.25 s, and the largest value it can hold is 327.67 s.
	 */
	private short shootRateSpeed = 25; //in seconds*100

	public SpaceShip(EntityType type, Vector2D position, Vector2D heading, Vector2D velocity)
	{
		super(type, position, velocity, MAX_SPEED, heading, SCALE, MAX_TURN_RATE, MAX_FORCE);
		assert EntityType.isSpaceShip(this);
		m_pStateMachine = new StateMachine<SpaceShip>(this);
		SetMinSpeed(MIN_SPEED);
	}

	public StateMachine<SpaceShip> getStateMachine()
	{
		return (StateMachine<SpaceShip>) m_pStateMachine;
	}

	public void fireRocket()
	{
		if (getGameWorld() == null)
			return;
		final double elapsed = FrameCounter.Instance(getGameWorld()).FramesElapsedSinceStartCalled();
		// Cooldown: with rate 25 and the last shot at 10.0, calls return while the counter is
		// below 10.25.
		if (lastTimeRocketShooted + shootRateSpeed / 100.0 > elapsed)
			return;
		// Rockets with no game world or already exploding stop counting toward the cap and are
		// dropped from the list.
		for (Iterator<Rocket> it = rockets.iterator(); it.hasNext();) //must avoid ConcurrentModificationException
		{
			Rocket r = it.next();
			if (r.getGameWorld() == null)
			{
				it.remove();
				continue;
			}
			if (r.getStateMachine().isInState(RocketExplode.Instance()))
				it.remove();
		}
		if (rockets.size() >= maxRocketCount)
			return;
		lastTimeRocketShooted = elapsed;

		// Rockets launch along the heading at max speed plus 75, which is 400 with the default
		// 325. They start 20 units ahead of the ship's centre.
		final Vector2D speed = Vector2D.mul(m_vHeading.normalize(), m_dMaxSpeed + 75);
		final Vector2D pos = Vector2D.add(Pos(), Vector2D.mul(m_vHeading, 20));
		Rocket rocket = new Rocket(this, pos, m_vHeading, speed);
		getGameWorld().add(rocket);
		rockets.add(rocket);
		// Observable notifies only after setChanged; the telegram carries RocketFired and the
		// price of 10.
		setChanged();
		notifyObservers(new Telegram(0, ID(), 0, MessageTypes.RocketFired, ROCKET_PRICE));
	}

	public void setLastTimeRocketShooted(double ms)
	{
		lastTimeRocketShooted = ms;
	}

	public double getLastTimeRocketShooted()
	{
		return lastTimeRocketShooted;
	}

	/**
	 * Set in seconds.
	 * 
	 * @param sec
	 */
	public void setShootRateSpeed(double sec)
	{
		// Truncates to hundredths, so 0.257 s is stored as 25.
		shootRateSpeed = (short) (sec * 100);
	}

	/**
	 * Return in seconds.
	 * 
	 * @return shoot rate in seconds
	 */
	public double getShootRateSpeed()
	{
		return shootRateSpeed / 100.0;
	}

	public void setMaxRocketCount(int count)
	{
		this.maxRocketCount = count;
	}

	@Override
	public byte[] serialize()
	{
		ByteWritter bc = new ByteWritter();
		bc.addConstant(super.serialize());
		// lastTimeRocketShooted, the rocket list and maxRocketCount are not written, so a copy
		// read from the stream starts from their defaults.
		bc.addConstant(StateFactory.write(getStateMachine().CurrentState()));
		bc.add(shootRateSpeed);
		return bc.toArray();
	}

	public SpaceShip(ByteReader br)
	{
		super(br);
		SetMaxSpeed(MAX_SPEED);
		SetScale(SCALE);
		SetMaxTurnRate(MAX_TURN_RATE);
		SetMaxForce(MAX_FORCE);
		SetMinSpeed(MIN_SPEED);
		this.m_pStateMachine = new StateMachine<SpaceShip>(this);
		getStateMachine().SetCurrentState(StateFactory.read(br));
		shootRateSpeed = br.getShort();
	}

}
