/*
 * Mirrors a game run elsewhere. A receive thread, started in the constructor, parses each UDP
 * datagram into a GameMessage, drops messages older than the last one handled, and copies the
 * received world into the local one under the world lock. setCommands sends player commands to the
 * server and keeps them so Update can run the predictor between packets. getStrategyModel blocks
 * until a model arrives. destroy clears running before closing the socket so the receive loop
 * exits quietly.
 */
package lormeria.net;

import lormeria.GameStrategy;
import lormeria.GameWorld;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Observable;

public class GameClient extends GameStrategy implements Runnable
{
	private final DatagramSocket socket;
	private final InetAddress serverAddress;
	private final int serverPort;
	private final Predictor predictor;
	private PlayerCommands commands = new PlayerCommands();
	/**
	 * Send time of the newest handled message; starting at 0 lets the first message through.
	 */
	private long lastMessageTime = 0;
	private boolean prediction = true;

	private volatile StrategyModel strategyModel = null;
	private volatile boolean running = true;

	private Player player;



	public GameClient(Player player, java.net.InetAddress serverAddress, int port) throws SocketException
	{
		this.player = player;
		predictor = new Predictor(player);

		socket = new DatagramSocket();
		this.serverAddress = serverAddress;
		serverPort = port;

		new Thread(this).start();

	}

	@Override
	public void Update(double time_elapsed)
	{
		if (prediction)
		{
			// handleNetMessage takes the same world lock on the receive thread before its copy, so
			// prediction and network updates never modify the world at once.
			this.getLockWorld().lock();
			predictor.update(strategyModel, getGameWorld(), commands, time_elapsed);
			this.getLockWorld().unlock();
		}
	}

	@Override
	public void update(Observable o, lormeria.common.Messaging.Telegram arg)
	{
	}

	@Override
	public void setCommands(PlayerConnect player, PlayerCommands commands)
	{
		// Kept so that prediction and createStrategyModel use the latest commands. The datagram
		// carries only the commands, with world, model and sounds written as null.
		this.commands = commands;
		GameMessage message = new GameMessage(commands);
		byte[] data = message.serialize();
		try
		{
			socket.send(new DatagramPacket(data, data.length, serverAddress, serverPort));
		}
		catch (java.io.IOException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected StrategyModel createStrategyModel()
	{
		if (strategyModel == null)
			return null;
		strategyModel.setShowScore(commands.get(PlayerCommand.SCORE));
		return strategyModel;
	}

	synchronized public void setStrategyModel(StrategyModel model)
	{
		strategyModel = model;
	}

	public void setPredictionOff()
	{
		prediction = false;
	}

	@Override
	public int getPlayerSpritID()
	{
		if (strategyModel == null)
			return -1;
		return strategyModel.getPlayerSpritID(player);
	}

	@Override
	public void run()
	{
		try
		{
			while (running)
				waitForPacket();
		}
		catch (java.io.IOException ex)
		{
			if (running)// else the socket was closed by destroy
				System.err.println(ex.getMessage());
		}
		catch (Exception ex)
		{
			System.err.println(ex.getMessage());
		}
	}

	@Override
	public void destroy()
	{
		running = false;
		socket.close();
		super.destroy();
	}
	
	@Override
	public GameWorld getGameWorld()
	{
		return super.getGameWorld();
	}
	
	/**Blocks until a strategy model has been received from the server
	 */
	@Override
	public StrategyModel getStrategyModel()
	{
		// Polls every 100 ms and ignores interrupts, so this returns only after a model has been
		// received.
		while ( createStrategyModel() == null)
		{
			try{
				Thread.sleep(100);
			}catch(InterruptedException e){
			}
		}
		return createStrategyModel();
	}


	public void waitForPacket() throws java.io.IOException
	{
		// A 65536-byte buffer holds any UDP payload. The whole buffer, not just the received
		// length, goes to the reader, so parsing relies on the message's own layout.
		byte[] clientData = new byte[65536];
		DatagramPacket receivePacket = new DatagramPacket(clientData, clientData.length);
		socket.receive(receivePacket);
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
		// Only strictly older messages are dropped. With a last time of 1000, a message sent at
		// 999 is ignored and one sent at 1000 is handled.
		if (lastMessageTime > message.sendTime)// Older than the last handled message
			return;
		lastMessageTime = message.sendTime;
		handleNetMessage(message);
	}
	
	private void handleNetMessage(GameMessage message) throws java.io.IOException
	{
		if (message.gameWorld != null)
		{
			GameWorld gw = message.gameWorld;
			this.getLockWorld().lock();
			{
				if (prediction)
				{
					// When prediction is on, the world copied in is the predictor's result from
					// the local world and the message, not the raw received world.
					gw = predictor.predict(this.getGameWorld(), message);
				}
				super.getGameWorld().copy(gw);
			}

			this.getLockWorld().unlock();
		}
		if (message.strategyModel != null)
			setStrategyModel(message.strategyModel);
		if (message.soundEvents != null)
		{
			for (lormeria.sound.SoundEvent e : message.soundEvents)
			{
				// Observable clears its changed flag after each notify, so the flag is set again
				// for every sound event.
				setChanged();
				notifyObservers(e);
			}

		}

	}

	public int getLocalPort()
	{
		return socket.getLocalPort();
	}

	public Player getPlayer()
	{
		return player;
	}

}
