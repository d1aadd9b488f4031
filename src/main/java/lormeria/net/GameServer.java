/*
 * Hosts one game. The constructor starts a Lormeria instance with the given strategy, plus a
 * background thread that receives players' UDP datagrams. Senders already registered get their
 * last-seen time refreshed, and their commands go to the strategy. addPlayer registers players
 * only up to the model's maximum and only if the strategy accepts them. startSendingStrategyModel
 * loops on its caller's thread, sending the world, the model and sound events to every registered
 * player. stop clears running before closing the socket, so the receive loop treats the resulting
 * exception as shutdown.
 */
package lormeria.net;

import lormeria.Constants;
import lormeria.Lormeria;
import lormeria.GameStrategyInterface;
import lormeria.StrategyModel;
import lormeria.sound.SoundTranslator;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

/**Runs one game and exchanges messages with its players over UDP
 */
public class GameServer implements Runnable
{
	private final Lormeria dl;
	SoundTranslator st;
	
	private final DatagramSocket socket;
	
	private final Map<PlayerConnect, Long> players;
	private volatile boolean running = true;

	public GameServer(GameStrategyInterface strategy) throws SocketException
	{		
		// This sets only the initial capacity. The player limit itself is checked in addPlayer.
		players = new HashMap<PlayerConnect, Long>(strategy.getStrategyModel().getMaxPlayersCount());

		dl = new Lormeria();
		dl.setGameStrategy(strategy);
		st= new SoundTranslator(strategy,Constants.MAX_SOUND_EVENTS_PER_MESSAGE);
		dl.start();

		try
		{
			// The no-argument socket binds an ephemeral port, and getLocalPort reports which one
			// it is.
			socket = new DatagramSocket();
		}
		catch (SocketException ex)
		{
			ex.printStackTrace();
			throw ex;
		}

		new Thread(this).start();

	}

	public int getLocalPort()
	{
		return socket.getLocalPort();
	}

	@Override
	public void run()
	{
		try
		{
			while (running)
			{
					waitForPacket();
			}
		}
		catch (java.io.IOException ex)
		{
			if (!running)
				return;// socket closed by stop
			System.err.println(ex.getMessage());
			// Any receive failure other than shutdown ends the whole process.
			System.exit(1);
		}
	}

	private StrategyModel getStrategyModel()
	{
		return dl.getGameStrategy().getStrategyModel();
	}


	synchronized public boolean addPlayer(PlayerConnect player)
	{
		synchronized (players)
		{
			// A player already present returns true without asking the strategy again, so repeated
			// joins have no further effect.
			if (players.containsKey(player))
				return true;
			if (players.size() >= getStrategyModel().getMaxPlayersCount())
				return false;
			// The player enters the map only after the strategy accepts it, so the map and the
			// strategy stay in step.
			if (!dl.getGameStrategy().addPlayer(player))
				return false;
			players.put(player, System.currentTimeMillis());
			return true;
		}
	}


	public boolean removePlayer(PlayerConnect player)
	{
		synchronized (players)
		{
			// The strategy is asked to remove only players that this server registered.
			if (players.remove(player) == null)
			{
				return false;
			}
			else
			{
				return dl.getGameStrategy().removePlayer(player);
			}
		}
	}


	public int getPlayersCount()
	{
		return players.size();
	}


	public int getMaxPlayersCount()
	{
		return dl.getGameStrategy().getStrategyModel().getMaxPlayersCount();
	}


	public String getStrategyName()
	{
		return dl.getGameStrategy().getName();
	}


	/**Receive one packet from a client and handle it
	 */
	public void waitForPacket() throws java.io.IOException
	{
		byte[] clientData = new byte[65536];
		DatagramPacket receivePacket = new DatagramPacket(clientData, clientData.length);
		socket.receive(receivePacket);
		
		// The lookup key is built from this packet's sender, so matching a registered player
		// depends on how PlayerConnect defines equality.
		PlayerConnect player = new PlayerConnect(receivePacket, -1);
		synchronized (players)
		{
			if (!players.containsKey(player))
			{
				kickOffMessage(receivePacket);
			}
			else
			{
				// Refreshes the last-seen time of a known player.
				players.put(player, System.currentTimeMillis());
			}
		}
		lormeria.net.GameMessage message;
		try
		{
			message = new lormeria.net.GameMessage(new lormeria.net.ByteReader(receivePacket.getData()));
		}
		catch (RuntimeException ex)
		{
			System.err.println("Malformed packet: " + ex.getMessage());
			return;
		}
		handleMessage(player, message);
	}
	
	/**Player have been kicked off
	 */
	private void kickOffMessage(DatagramPacket receivePacket)
	{
	}


	private void handleMessage(PlayerConnect player, GameMessage message)
	{
		// Only the commands are acted on; any world, model or sounds in a client message are
		// ignored.
		if (message.playerCommands != null)
		{
			dl.getGameStrategy().setCommands(player, message.playerCommands);
		}
	}


	/**Send updates
	 * This method on loop
	 */
	public void startSendingStrategyModel()
	{
		while (running)
		{
			// One message is built and serialized per tick, and the same bytes go to every player.
			lormeria.net.GameMessage message = new lormeria.net.GameMessage(dl.getGameStrategy().getGameWorld(), getStrategyModel(), st.removeAll());
			byte[] data = message.serialize();
			// Sending happens under the players lock, so addPlayer and removePlayer cannot change
			// the key set during the iteration.
			synchronized (players)
			{
				for (PlayerConnect player : players.keySet())
				{
					try
					{
						DatagramPacket packet = new DatagramPacket(data, data.length, player.getAddress(), player.getLocalPort());
						socket.send(packet);
					}
					catch (java.io.IOException ex)
					{
						System.err.println(ex.getMessage());
					}
				}
			}

			try
			{
				// This sleep sets the interval between broadcasts, and an interrupt only shortens
				// one wait.
				Thread.sleep(Constants.MIN_GAME_SERVER_LAG);
			}
			catch (InterruptedException e)
			{
			}// on stop
		}
	}

	public void stop()
	{
		// Clearing running first lets both loops see the flag once the closed socket wakes the
		// receiver.
		running = false;
		socket.close();
		dl.stop();
	}
}
