/*
 * Talks to a master server over one TCP connection using XML documents. connect sends the login
 * and password, reads the reply, and on success stores an authorization string and the Player.
 * Every later request sends the app version and that string before its own arguments. The request
 * methods are synchronized so that requests and replies on the shared streams do not interleave.
 * Changes to the connected state reach Observers as a Boolean.
 */
package lormeria.net;

import lormeria.Constants;
import lormeria.Player;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Observable;

public class MasterClient extends Observable
{
	Socket connection;
	DataInputStream input;
	DataOutputStream output;
	boolean isConnected = false;
	/**
	 * This stays empty until a successful connect, and it is sent as the second argument of every
	 * request.
	 */
	private String authorizeString = "";
	private Player player = null;

	private String lastConnectionMessage = "";


	private org.w3c.dom.Document readXML()
	{
		return lormeria.net.master.Communicator.readXML(input);
	}


	private void output(String xml) throws java.io.IOException
	{
		lormeria.net.master.Communicator.output(output, xml);
	}


	private String getXML(String fileName, final String... args) throws java.io.IOException
	{
		// Arguments go in a fixed order: version number, authorization string, then the caller's
		// arguments. For example, join-game gets the version, the auth string, the game port and
		// the local port.
		List<String> ls = new java.util.ArrayList<String>(2 + args.length);
		ls.add(Integer.toString(Constants.APP_VER_NUM));
		ls.add(authorizeString);
		ls.addAll(java.util.Arrays.asList(args));
		return lormeria.net.master.Communicator.getXML(fileName, ls.toArray(new String [] {}));
		
	}
	
	/** Connect to server with name and password
	 * Blocks
	 */
	public synchronized boolean connect(String serverAddress, int port, String login, String password)
	{
		// Any earlier connection is closed first, and this always notifies observers of the
		// disconnected state before the new attempt.
		this.disconnect();
		try
		{
			connection = new Socket(serverAddress, port);
			// Blocking reads on this socket are limited to 10 seconds.
			connection.setSoTimeout(10000);// ms
			input = new DataInputStream(connection.getInputStream());
			output = new DataOutputStream(connection.getOutputStream());
			output(getXML("connect.xml", login, password));
			org.w3c.dom.Document answer = readXML();
			return handleConnectionAnswer(answer);
		}
		catch (java.net.UnknownHostException ex)
		{
			// Network failures return false without changing lastConnectionMessage.
			return false;
		}
		catch (java.io.IOException ex)
		{
			return false;
		}
	}


	public synchronized void disconnect()
	{
		if (connection != null)
		{

			try
			{
				// The master server is told before the streams close, and the notice carries the
				// current authorization string.
				output(getXML("disconnect.xml"));
				input.close();
				output.close();
				connection.close();
			}
			catch (java.io.IOException ex)
			{
				ex.printStackTrace();
				try
				{
					connection.close();// the closes above were skipped
				}
				catch (java.io.IOException e)
				{
				}
			}
			connection = null;
		}
		// Observers are notified even when there was no connection to close.
		setConnectedState(false);
	}


	private boolean handleConnectionAnswer(org.w3c.dom.Document answer)
	{
		try
		{
			javax.xml.xpath.XPath xpath = javax.xml.xpath.XPathFactory.newInstance().newXPath();
			// XPath returns an empty string for a missing node, so a reply without the flag counts
			// as not authorized.
			String result = xpath.evaluate("/Lormeria/data/authorized", answer);
			lastConnectionMessage = xpath.evaluate("/Lormeria/data/message", answer);
			if (!result.equals("TRUE"))
				return false;

			// The stored authorization string and player are replaced only after an authorized
			// reply.
			authorizeString = xpath.evaluate("/Lormeria/head/authorizeString", answer);

			// Read login
			String id = xpath.evaluate("/Lormeria/data/Player/id", answer);
			String login = xpath.evaluate("/Lormeria/data/Player/login", answer);
			String nickname = xpath.evaluate("/Lormeria/data/Player/nickname", answer);
			// A missing or non-numeric id throws NumberFormatException, which passes out through
			// connect.
			player = new Player(new Integer(id), login, nickname);

			setConnectedState(true);
			return true;
		}
		catch (javax.xml.xpath.XPathExpressionException ex)
		{
			lastConnectionMessage = ex.getMessage();
			ex.printStackTrace();
		}
		
		return false;
	}


	public String getLastConnectionMessage()
	{
		return lastConnectionMessage;
	}
	
	private void setConnectedState(final boolean b)
	{
		isConnected = b;
		setChanged();
		notifyObservers(isConnected);
	}

	public boolean isConnected()
	{
		return isConnected;
	}


	public java.net.InetAddress getInetAddress()
	{
		// This needs a connection made by connect.
		return connection.getInetAddress();
	}


	public synchronized GameInfo[] getGames()
	{
		GameInfo[] games = null;
		try
		{
			// If the request cannot be sent, this returns null. If the reply cannot be queried, it
			// returns an empty array.
			output(getXML("get-game-list.xml"));
		}
		catch (java.io.IOException ex)
		{
			return null;
		}
		org.w3c.dom.Document xml = readXML();
		javax.xml.xpath.XPath xpath = javax.xml.xpath.XPathFactory.newInstance().newXPath();
		try
		{
			org.w3c.dom.NodeList nl = (org.w3c.dom.NodeList)xpath.evaluate("/Lormeria/data/Games/GameInfo", xml, javax.xml.xpath.XPathConstants.NODESET);
			games = new GameInfo[nl.getLength()];
			String port;
			String maxPlayersCount;
			String playersCount;
			String name;
			org.w3c.dom.Element g;
			for(int i = 0; i < nl.getLength(); i++)
			{
				g = (org.w3c.dom.Element)nl.item(i);
				// Each GameInfo element must contain port, maxPlayersCount, playersCount and name
				// children, and the three numbers must parse as integers.
				port = g.getElementsByTagName("port").item(0).getTextContent();
				maxPlayersCount = g.getElementsByTagName("maxPlayersCount").item(0).getTextContent();
				playersCount = g.getElementsByTagName("playersCount").item(0).getTextContent();
				name = g.getElementsByTagName("name").item(0).getTextContent();
				games[i] = new GameInfo(new Integer(port), new Integer(maxPlayersCount), new Integer(playersCount), name);
			}
			return games;
		}
		catch (javax.xml.xpath.XPathExpressionException ex)
		{
			ex.printStackTrace();
			return new GameInfo[0];
		}

	}


	/**
	 * @param gamePort
	 * @param requestorLocalPort
	 * @return error message, or null on success
	 */
	public synchronized String joinGame(int gamePort, int requestorLocalPort)
	{
		try
		{
			output(getXML("join-game.xml", new Integer(gamePort).toString(),
					new Integer(requestorLocalPort).toString()));
			org.w3c.dom.Document answer = readXML();
			javax.xml.xpath.XPath xpath = javax.xml.xpath.XPathFactory.newInstance().newXPath();
			String result = xpath.evaluate("/Lormeria/data/success", answer);
			// A missing success element yields an empty string, which is reported as an unexpected
			// answer. Any value other than TRUE returns the server's errorMessage text.
			if (result == null || result.equals(""))
			{
				return "Unexpected server answer";
			}
			else if (result.equals("TRUE"))
			{
				return null;
			}
			return xpath.evaluate("/Lormeria/data/errorMessage", answer);
		}
		catch (java.io.IOException ex)
		{
			return ex.getMessage();
		}
		catch (javax.xml.xpath.XPathExpressionException ex)
		{
			return ex.getMessage();
		}
	}


	public Player getPlayer()
	{
		return player;
	}
}
