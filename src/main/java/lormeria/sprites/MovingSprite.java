package lormeria.sprites;

import lormeria.common.D2.C2DMatrix;
import lormeria.common.D2.Vector2D;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;

public abstract class MovingSprite extends Sprite
{
	protected Vector2D m_vVelocity;
	protected Vector2D m_vHeading;
	protected Vector2D m_vSide;
	protected double m_dMaxSpeed;
	protected double m_dMinSpeed = 0.0;
	protected double m_dMaxForce;
	protected double m_dMaxTurnRate;

	public MovingSprite(EntityType type, Vector2D position, Vector2D velocity, double max_speed, Vector2D heading, Vector2D scale, double max_turn_rate, double max_force)
	{
		super(type, position, scale);
		this.SetHeading(new Vector2D(heading));
		m_vVelocity = new Vector2D(velocity);
		m_vSide = this.m_vHeading.Perp();
		m_dMaxSpeed = max_speed;
		m_dMaxTurnRate = max_turn_rate;
		m_dMaxForce = max_force;
	}

	/**
	 * Returns a copy, while Heading and Side return the stored vectors and SetVelocity keeps the
	 * caller's object.
	 */
	public Vector2D Velocity()
	{
		return new Vector2D(m_vVelocity);
	}

	public void SetVelocity(Vector2D NewVel)
	{
		m_vVelocity = NewVel;
	}

	public double Mass()
	{
		return m_EntityType.getMass();
	}

	public Vector2D Side()
	{
		return m_vSide;
	}

	public double MaxSpeed()
	{
		return m_dMaxSpeed;
	}

	public void SetMaxSpeed(double new_speed)
	{
		m_dMaxSpeed = new_speed;
	}
	
	public double MinSpeed()
	{
		return m_dMinSpeed;
	}

	public void SetMinSpeed(double new_speed)
	{
		m_dMinSpeed = new_speed;
	}

	public double MaxForce()
	{
		return m_dMaxForce;
	}

	public void SetMaxForce(double mf)
	{
		m_dMaxForce = mf;
	}

	public boolean IsSpeedMaxedOut()
	{
		// Compares squared lengths to avoid a square root; it is true whenever the speed is at or
		// above the maximum.
		return m_dMaxSpeed * m_dMaxSpeed <= m_vVelocity.LengthSq();
	}

	public double Speed()
	{
		return m_vVelocity.Length();
	}

	public double SpeedSq()
	{
		return m_vVelocity.LengthSq();
	}

	public Vector2D Heading()
	{
		return m_vHeading;
	}

	protected double MaxTurnRate()
	{
		return m_dMaxTurnRate;
	}

	protected void SetMaxTurnRate(double val)
	{
		m_dMaxTurnRate = val;
	}

	/**
	 * Turns at most m_dMaxTurnRate per call, in the direction given by Sign, and returns true once
	 * facing the target.
	 */
	public boolean RotateHeadingToFacePosition(Vector2D target)
	{
		Vector2D toTarget = new Vector2D(Vector2D.sub(target, Pos())).normalize();

		//first determine the angle between the heading vector and the target
		double angle = Math.acos(m_vHeading.Dot(toTarget));

		// Math.acos returns NaN when rounding pushes the dot product just past ±1; that case is
		// treated as already facing.
		if (Double.isNaN(angle))
			angle = 0;

		//return true if the player is facing the target
		if (angle < 0.00001)
			return true;

		//clamp the amount to turn to the max turn rate
		if (angle > m_dMaxTurnRate)
			angle = m_dMaxTurnRate;

		//else determine if the rotation should be clockwise or 
		//anti-clockwise
		rotate(angle * m_vHeading.Sign(toTarget), true);

		return false;
	}
	
	public void rotate(double angle)
	{
		rotate(angle, true);
	}

	/**
	 * With rotateVelocity false only the facing turns, so the direction of travel is kept.
	 */
	protected void rotate(double angle, boolean rotateVelocity)
	{
		C2DMatrix RotationMatrix = new C2DMatrix();

		//calculate the direction of rotation 
		//and increment the current heading
		RotationMatrix.Rotate(angle);
		RotationMatrix.TransformVector2Ds(m_vHeading);
		if (rotateVelocity)
			RotationMatrix.TransformVector2Ds(m_vVelocity);

		//and recalculate vSide
		m_vSide = m_vHeading.Perp();
	}

	//--------------------------- SetHeading ---------------------------------
	//
	//  the new heading is expected to be a unit vector. It is stored as the
	//  heading and the side vector is recalculated.
	//------------------------------------------------------------------------
	public void SetHeading(Vector2D new_heading)
	{
		assert new_heading.LengthSq() - 1 < 0.00001;

		m_vHeading = new_heading;

		//the side vector must always be perpendicular to the heading
		m_vSide = m_vHeading.Perp();
	}

	public double getHeadingAngle(double shift)
	{
		double angle = Math.atan2(Heading().y, Heading().x);
		// atan2 gives (-π, π]; negatives are moved to [0, 2π), e.g. -π/2 becomes 3π/2. The shift
		// is added afterwards, so the result can exceed 2π.
		if (angle < 0)
			angle = Math.PI * 2 + angle;
		return angle + shift;
	}

	public double getHeadingAngle()
	{
		return getHeadingAngle(0);
	}

	@Override
	public byte[] serialize()
	{
		// Layout: Sprite fields, then heading, then velocity; the stream constructor must read
		// them in this order.
		ByteWritter bc = new ByteWritter();
		bc.addConstant(super.serialize());
		bc.addNN(m_vHeading);
		bc.addNN(m_vVelocity);
		return bc.toArray();
	}

	public MovingSprite(ByteReader br)
	{
		super(br);
		// Goes through SetHeading so the side vector is rebuilt from the received heading.
		SetHeading(new Vector2D(br));
		SetVelocity(new Vector2D(br));
	}
}
