package lormeria.sprites;

import lormeria.common.D2.Vector2D;
import lormeria.common.Messaging.Telegram;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.SerializeConstant;

import java.util.Observable;

/**
 * Base class of all sprites. Instead of relying on polymorphism, the sprite's
 * type is identified by its EntityType, which is also used when streaming
 * sprites over the network.
 */
public abstract class Sprite extends Observable implements SerializeConstant
{
	/** Identifies Sprite's type, which can also be used for streaming. Unmodifiable later. */
	public final EntityType m_EntityType;

	/** Unique Sprite id. */
	private int m_ID;

	/** Next valid Sprite ID. */
	private static int NextID = 1;

	/**
	 * Used by the constructor to give each character a unique ID
	 * 
	 * @return valid sprite id.
	 */
	private int NextValidID()
	{
		// One static counter shared by all sprites; ids start at 1.
		return NextID++;
	}

	/*
	 * mainly for testing purposes.
	 */
	public static void resetValidID()
	{
		// After a reset, new sprites can get ids equal to those of sprites still alive.
		NextID = 1;
	}

	/**
	 * This can be used for setting some flags, e.g. tagging sprites.
	 */
	boolean m_bTag;

	/**
	 * Position (center) of current sprite.
	 */
	private Vector2D m_vPos;

	/**
	 * Scale
	 */
	protected Vector2D m_vScale;

	protected short life;

	/**
	 * UNKNOWN Type.
	 */
	protected Sprite()
	{
		this(EntityType.UNKNOWN, new Vector2D(), new Vector2D(1, 1));
	}

	/**
	 * 
	 * @param type
	 *            of sprite.
	 * @param pos
	 *            of sprite.
	 */
	protected Sprite(EntityType type, Vector2D pos)
	{
		this(type, pos, new Vector2D(1, 1));
	}

	/**
	 * Creates a sprite with the given id; the id taken from the counter is given back.
	 * 
	 * @param ForcedID
	 *            id of sprite.
	 */
	protected Sprite(int ForcedID)
	{
		this(EntityType.UNKNOWN, new Vector2D(), new Vector2D(1, 1));
		// The delegated constructor took an id from the counter; decrementing gives it back, so a
		// forced id does not use up a number.
		NextID--;
		m_ID = ForcedID;
	}

	/**
	 * Creates a sprite with the given id and type; the id taken from the counter is given back.
	 * 
	 * @param ForcedID
	 *            id of sprite.
	 * @param type
	 *            of sprite.
	 */
	protected Sprite(int ForcedID, EntityType type)
	{
		this(type, new Vector2D(), new Vector2D(1, 1));
		NextID--;
		m_ID = ForcedID;
	}

	/**
	 * 
	 * @param type
	 *            of sprite.
	 * @param pos
	 *            of sprite.
	 * @param scale
	 *            of sprite.
	 */
	public Sprite(EntityType type, Vector2D pos, Vector2D scale)
	{
		this.m_EntityType = type;
		m_vPos = new Vector2D(pos);
		m_vScale = new Vector2D(scale);
		m_ID = NextValidID();
		m_bTag = false;
		// Every sprite starts at its type's maximum life, e.g. 300 for ASTEROID1.
		this.life = m_EntityType.getMaxLife();
	}

	public abstract void Update(double time_elapsed);

	public boolean HandleMessage(Telegram msg)
	{
		return false;
	}

	public EntityType getEntityType()
	{
		return m_EntityType;
	}

	/**
	 * 
	 * @return sprite position (center) as Vector2D.
	 */
	public Vector2D Pos()
	{
		// Returns a copy; changing it does not move the sprite.
		return new Vector2D(m_vPos);
	}

	public void SetPos(Vector2D new_pos)
	{
		m_vPos = new Vector2D(new_pos);
	}

	/**
	 * This depends on EntityType type and on the sprite's scale.
	 * 
	 * @return bounding radius of this Sprite.
	 */
	public double BRadius()
	{
		// Uses the larger scale component: ASTEROID2 (16) with scale (1, 2) gives 32.
		return this.m_EntityType.getBoundingRadius() * Math.max(m_vScale.x, m_vScale.y);
	}

	public int ID()
	{
		return m_ID;
	}

	public void setID(int id)
	{
		m_ID = id;
	}

	public boolean IsTagged()
	{
		return m_bTag;
	}

	public void Tag()
	{
		m_bTag = true;
	}

	public void UnTag()
	{
		m_bTag = false;
	}

	/**
	 * @return a COPY of scale.
	 */
	public Vector2D Scale()
	{
		return new Vector2D(m_vScale);
	}

	/**
	 * Do not provide POINTER, make a copy.
	 * 
	 * @param val
	 *            new scale value.
	 */
	public void SetScale(Vector2D val)
	{
		m_vScale = new Vector2D(val);
	}

	/**
	 * Do not provide POINTER, make a copy.
	 * 
	 * @param val
	 *            new scale value (x,y) are same.
	 */
	public void SetScale(double val)
	{
		m_vScale = new Vector2D(val, val);
	}

	public short getLife()
	{
		return life;
	}

	public void SetLife(short life)
	{
		this.life = life;
	}

	@Override
	public String toString()
	{
		return String.format("Sprite id %d, %s [%f,%f]", ID(), m_EntityType.toString(), m_vPos.x, m_vPos.y);
	}

	@Override
	public byte[] serialize()
	{
		ByteWritter bc = new ByteWritter();
		// Wire order is int id, type byte, compressed position, short life.
		// EntityType.readSpriteInstance relies on the id coming first and the type second.
		bc.add(m_ID);
		bc.addNN(m_EntityType);
		bc.addConstant(m_vPos.compress());
		bc.add(life);
		return bc.toArray();
	}

	public Sprite(ByteReader br)
	{
		// Java evaluates arguments left to right, so the id is read before the type. The forced-id
		// constructor keeps the sender's id without advancing the counter.
		this(br.getInt(), EntityType.unserialize(br));
		m_vPos = Vector2D.uncompress(br);
		// Overwrites the maximum life set during construction with the streamed value.
		life = br.getShort();
	}

}
