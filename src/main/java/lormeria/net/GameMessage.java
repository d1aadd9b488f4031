/*
 * Bundles the optional parts of one network update (world, strategy model, player commands and
 * sound events) with a send timestamp, and converts them to and from bytes. serialize writes the
 * timestamp, a null-flagged world, the model through StrategyModelFactory, null-flagged commands,
 * and then a one-byte sound count followed by the events with no flags. The ByteReader constructor
 * reads the same fields in the same order, so the two must change together.
 */
package lormeria.net;

import lormeria.StrategyModel;
import lormeria.commands.PlayerCommands;
import lormeria.strategies.StrategyModelFactory;

public class GameMessage implements Serialize
{
	public final lormeria.GameWorld gameWorld;
	public final StrategyModel strategyModel;
	public final PlayerCommands playerCommands;
	public final lormeria.sound.SoundEvent[] soundEvents;
	public final long sendTime;

	public GameMessage
	(
			lormeria.GameWorld gameWorld,
			StrategyModel strategyModel,
			PlayerCommands playerCommands,
			lormeria.sound.SoundEvent[] event
	)
	{
		this.gameWorld = gameWorld;
		this.strategyModel = strategyModel;
		this.playerCommands = playerCommands;
		// The timestamp is set when the message is built. Receivers compare it to drop
		// out-of-order datagrams.
		sendTime = System.currentTimeMillis();
		this.soundEvents = event;
	}


	/**
	 * @param SoundEvent[]
	 *            when null do not send
	 */
	public GameMessage
	(
			lormeria.GameWorld gameWorld,
			StrategyModel strategyModel,
			lormeria.sound.SoundEvent[] event
	)
	{
		this(gameWorld, strategyModel, null, event);
	}


	public GameMessage(lormeria.GameWorld gameWorld, StrategyModel strategyModel, PlayerCommands playerCommands)
	{
		this(gameWorld, strategyModel, playerCommands, null);
	}


	public GameMessage(lormeria.GameWorld gameWorld, StrategyModel strategyModel)
	{
		this(gameWorld, strategyModel, null, null);
	}


	public GameMessage(lormeria.GameWorld gameWorld)
	{
		this(gameWorld, null, null, null);
	}


	public GameMessage(StrategyModel strategyModel)
	{
		this(null, strategyModel, null, null);
	}


	public GameMessage(PlayerCommands playerCommands)
	{
		this(null, null, playerCommands, null);
	}


	public GameMessage()
	{
		this(null, null, null, null);
	}


	@Override
	public byte[] serialize()
	{
		lormeria.net.ByteWritter bc = new lormeria.net.ByteWritter();
		bc.add(sendTime);
		// A null part is written as a single 0 byte. Otherwise a 1 is written, followed by the
		// part's bytes, and the reader tests that flag with nextNotNull.
		bc.add(gameWorld);

		StrategyModelFactory.write(bc, strategyModel);

		bc.add(playerCommands);
		if (soundEvents == null)
			bc.add((byte)0);
		else
		{
			assert (soundEvents.length < 127);
			// A count of 0 stands for no events, so a null array and an empty array are written
			// alike.
			bc.add((byte)soundEvents.length);
			for(byte i = 0; i < (byte)soundEvents.length; i++)
				bc.addNN(soundEvents[i]);
		}
		return bc.toArray();
	}


	public GameMessage(lormeria.net.ByteReader br)
	{
		sendTime = br.getLong();
		if (br.nextNotNull())
		{
			br.skipNullSign();
			gameWorld = new lormeria.GameWorld(br);
		}
		else
		{
			gameWorld = br.getNull();
		}

		// The world read just before is passed in, so the model must come after it in the stream.
		strategyModel = StrategyModelFactory.read(br, gameWorld);

		if (br.nextNotNull())
		{
			br.skipNullSign();
			playerCommands = new PlayerCommands(br);
		}
		else
		{
			playerCommands = br.getNull();
		}
		byte b = br.getByte();
		// A count of 0 or below gives null. A count of 3 reads three SoundEvents in a row.
		if (b <= 0)
		{
			soundEvents = null;
			return;
		}
		soundEvents = new lormeria.sound.SoundEvent[b];
		for(int i = 0; i < b; i++)
			soundEvents[i] = new lormeria.sound.SoundEvent(br);
	}
}
