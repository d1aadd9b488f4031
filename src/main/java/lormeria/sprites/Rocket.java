/*
 * Rocket vehicle that remembers its shooter by id and runs its behaviour through a state machine,
 * starting in FindTargetAndExplode. Its stream form adds an exploding flag and the shooter id
 * after the inherited fields.
 */
package lormeria.sprites;

import lormeria.GameWorld;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.StateMachine;
import lormeria.common.Game.EntityManager;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.sprites.contorllers.FindTargetAndExplode;
import lormeria.sprites.contorllers.RocketExplode;

public class Rocket extends Vehicle
{
	private static double MAX_SPEED = 400;
	private static Vector2D SCALE = new Vector2D(1, 1);
	private static double MAX_TURN_RATE = Math.PI;
	private static double MAX_FORCE = 400;

	/**
	 * Shooter's ID, or -1 when the rocket is created without a source.
	 */
	private int source = -1;
	
	public Rocket(Sprite source, Vector2D position, Vector2D heading, Vector2D velocity)
	{
		super(EntityType.ROCKET1, position, velocity, MAX_SPEED, heading, SCALE, MAX_TURN_RATE, MAX_FORCE);
		if (source != null)
			this.source = source.ID();
		m_pStateMachine = new StateMachine<Rocket>(this);
		m_pStateMachine.ChangeState(FindTargetAndExplode.Instance());
	}

	public StateMachine<Rocket> getStateMachine()
	{
		return (StateMachine<Rocket>) m_pStateMachine;
	}

	public Sprite getSource()
	{
		// Resolves the id at call time, so the result follows whatever EntityManager currently
		// holds for that id.
		return EntityManager.Instance(getGameWorld()).GetEntityFromID(source);
	}
	
	@Override
	public byte[] serialize()
	{
		ByteWritter bc = new ByteWritter();
		bc.addConstant(super.serialize());
		// whether the rocket is exploding
		bc.add(getStateMachine().isInState(RocketExplode.Instance()));
		// source
		bc.add(source);
		return bc.toArray();
	}

	// Other serialization
	public Rocket(ByteReader br, GameWorld gameWorld)
	{
		super(br);
		this.m_pStateMachine = new StateMachine<Rocket>(this);
		// Reads in the order serialize writes, flag then source; any state other than exploding
		// comes back as FindTargetAndExplode.
		if (br.getBoolean())
			getStateMachine().ChangeState(RocketExplode.Instance());
		else
			getStateMachine().ChangeState(FindTargetAndExplode.Instance());
		source = br.getInt();
		SetMaxSpeed(MAX_SPEED);
		SetScale(SCALE);
		SetMaxTurnRate(MAX_TURN_RATE);
		SetMaxForce(MAX_FORCE);
	}
}
