/*
 * Enumerates sprite kinds, each with a one-byte wire id and its own bounding radius, max life,
 * mass and display name. unserialize maps a byte back to a kind. readSpriteInstance peeks at the
 * kind inside a serialized sprite record, then hands the whole record to the matching subclass's
 * stream constructor.
 */
package lormeria.sprites;

import lormeria.GameWorld;
import lormeria.net.ByteReader;
import lormeria.net.SerializeConstant;

public enum EntityType implements SerializeConstant
{
	UNKNOWN(0), 
	SPACESHIP_RED(1), SPACESHIP_GREEN(2), SPACESHIP_BLUE(3), SPACESHIP_YELLOW(4),
	ROCKET1(31),
	UFO1(61),
	ASTEROID1(91), ASTEROID2(92), ASTEROID3(93),
	;

	private final byte id;
	private EntityType(int id)
	{
		// Every declared id is below 128, so the byte cast keeps it unchanged.
		this.id = (byte) id;
	}

	public static boolean isAsteroid(final Sprite sprite)
	{
		return sprite.m_EntityType == ASTEROID1 || sprite.m_EntityType == ASTEROID2 || sprite.m_EntityType == ASTEROID3;
	}

	public static boolean isSpaceShip(final Sprite sprite)
	{
		return sprite.m_EntityType == SPACESHIP_BLUE || sprite.m_EntityType == SPACESHIP_GREEN
		    || sprite.m_EntityType == SPACESHIP_RED || sprite.m_EntityType == SPACESHIP_YELLOW;
	}

	public static boolean isUfo(final Sprite sprite)
	{
		return sprite.m_EntityType == UFO1;
	}

	public double getBoundingRadius()
	{
		switch (this)
		{
			case SPACESHIP_RED:
			case SPACESHIP_GREEN:
			case SPACESHIP_BLUE:
			case SPACESHIP_YELLOW:
				return 30;
			case UFO1:
				return 16;
			case ROCKET1:
				return 3;
			case ASTEROID1:
				return 27;
			case ASTEROID2:
				return 16;
			case ASTEROID3:
				return 8;
		}
		// Only UNKNOWN falls through the switch to this radius.
		return 10;
	}

	public double getMass()
	{
		switch (this)
		{
			default:
				return 1.0;
		}
	}
	
	public short getMaxLife()
	{
		switch (this)
		{
			case ASTEROID1:
				return 300;
			case ASTEROID2:
				return 200;
			default:
				return 100;
		}
	}

	@Override
	public String toString()
	{
		switch (this)
		{
			case SPACESHIP_RED:
				return "Red Spaceship";
			case SPACESHIP_GREEN:
				return "Green Spaceship";
			case SPACESHIP_BLUE:
				return "Blue Spaceship";
			case SPACESHIP_YELLOW:
				return "Yellow Spaceship";
		}
		// Kinds other than spaceships show their enum constant name.
		return super.toString();
	}

	@Override
	public byte[] serialize()
	{
		return new byte[]{this.id};
	}

	static public EntityType unserialize(ByteReader br)
	{
		byte id = br.getByte();
		// Linear scan over all kinds; a byte that matches no id yields UNKNOWN rather than an
		// error.
		for (EntityType t : values())
		{
			if (t.id == id)
				return t;
		}
		return UNKNOWN;
	}

	/**
	 * This factory method creates correct Sprite instance type from serialized
	 * stream.
	 * 
	 * @param br
	 *            stream
	 * @param gameWorld
	 *            game world passed to sprites that need it
	 * @return sprite instance read from the stream
	 */
	public static Sprite readSpriteInstance(ByteReader br, GameWorld gameWorld)
	{
		// A record starts with the int id and then the type byte, in the order Sprite.serialize
		// writes them. The pointer is restored so the chosen constructor reads the record from its
		// first byte, id included.
		int p = br.getPointer();
		// skip the id to peek at the entity type, then rewind
		br.getInt();
		final EntityType type = EntityType.unserialize(br);
		br.setPointer(p);
		switch (type)
		{
			case ASTEROID1:
			case ASTEROID2:
			case ASTEROID3:
				return new Asteroid(br);
			case SPACESHIP_RED:
			case SPACESHIP_GREEN:
			case SPACESHIP_BLUE:
			case SPACESHIP_YELLOW:
				return new SpaceShip(br);
			case ROCKET1:
				return new Rocket(br, gameWorld);
			case UFO1:
				return new Ufo(br);
			default:
				// UNKNOWN ends here, including any type byte that matched no id.
				throw new IllegalArgumentException("Unknown sprite type");
		}
	}


}
