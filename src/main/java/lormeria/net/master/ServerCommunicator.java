/*
 * Reads XML requests one after another from a master client's socket. It answers connect,
 * get-game-list and join-game requests. It stops on disconnect, end of stream, an unparseable
 * document or an unknown request type. A successful connect sets player and authorizeString, and
 * later requests must echo that string in their head to be authorized. Each PlayerConnect that
 * join-game gets into a game is recorded, so that run can leave those games after the socket is
 * closed.
 */
package lormeria.net.master;

import lormeria.Constants;
import lormeria.Player;
import lormeria.net.GameInfo;
import lormeria.net.MasterServer;
import lormeria.net.PlayerConnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * Serves the requests of one MasterClient until it disconnects or its stream ends.
 * There are no accounts: any non-empty login is accepted and the password is not checked.
 */
public class ServerCommunicator implements Runnable
{
	/**
	 * Shared by all connections, so each successful connect in this process gets a distinct id,
	 * starting at 1.
	 */
	private static final AtomicInteger nextPlayerId = new AtomicInteger(1);

	private final MasterServer master;
	private final Socket socket;
	private final XPath xpath = XPathFactory.newInstance().newXPath();
	private final String version = Integer.toString(Constants.APP_VER_NUM);
	/**
	 * Empty until a connect succeeds; a later successful connect on the same socket replaces both
	 * it and the player.
	 */
	private String authorizeString = "";
	private Player player = null;
	/** Games this client joined, left again when it goes */
	private final List<PlayerConnect> joined = new ArrayList<PlayerConnect>();

	public ServerCommunicator(MasterServer master, Socket socket)
	{
		this.master = master;
		this.socket = socket;
	}

	@Override
	public void run()
	{
		try
		{
			DataInputStream input = new DataInputStream(socket.getInputStream());
			DataOutputStream output = new DataOutputStream(socket.getOutputStream());
			org.w3c.dom.Document request;
			// readXML returns null at end of stream and on any read or parse failure, and either
			// case ends the loop.
			while ((request = Communicator.readXML(input)) != null)
			{
				String answer = handleRequest(request);
				if (answer == null)
					break;
				Communicator.output(output, answer);
			}
		}
		catch (IOException | XPathExpressionException ex)
		{
			System.err.println(ex.getMessage());
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException ex)
			{
				System.err.println(ex.getMessage());
			}
		}
		// Runs after the socket is closed, whether the loop ended normally or through a caught
		// exception, so a client that vanishes still leaves the games it joined.
		for (PlayerConnect pc : joined)
			master.leaveGames(pc);
	}

	/**
	 * @return the answer, or null for disconnect
	 */
	private String handleRequest(org.w3c.dom.Document request) throws IOException, XPathExpressionException
	{
		String type = xpath.evaluate("/Lormeria/head/request", request);
		if (type.equals("connect"))
			return connect(request);
		if (type.equals("disconnect"))
			return null;
		// A request is authorized only after a successful connect, and only when its
		// authorizeString matches the one handed out; a missing element evaluates to an empty
		// string, which never equals a UUID.
		boolean authorized = player != null && authorizeString.equals(xpath.evaluate("/Lormeria/head/authorizeString", request));
		if (type.equals("get-game-list"))
		{
			StringBuilder games = new StringBuilder();
			// Unauthorized clients still get a well-formed answer, with an empty Games element.
			if (authorized)
				for (GameInfo g : master.getGames())
					games.append(g.toXML());
			return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Lormeria><head><version>%s</version>"
					+ "<authorizeString>%s</authorizeString></head><data><Games>%s</Games></data></Lormeria>",
					version, authorizeString, games);
		}
		if (type.equals("join-game"))
			return joinGame(request, authorized);
		throw new IOException("Unknown request " + type);
	}

	private String connect(org.w3c.dom.Document request) throws IOException, XPathExpressionException
	{
		String login = xpath.evaluate("/Lormeria/data/login", request);
		String message;
		if (!version.equals(xpath.evaluate("/Lormeria/head/version", request)))
			message = "Client version differs from server version " + version;
		else if (login.isEmpty())
			message = "Login must not be empty";
		else
		{
			// The nickname is the login cut to MAX_NICKNAME_LEN characters; with a limit of 15,
			// "alice<&>with-a-long-login" becomes "alice<&>with-a-".
			String nickname = login.substring(0, Math.min(Constants.MAX_NICKNAME_LEN, login.length()));
			int id = nextPlayerId.getAndIncrement();
			player = new Player(id, login, nickname);
			authorizeString = UUID.randomUUID().toString();
			return Communicator.getXML("connect-answer.xml", version, authorizeString, "TRUE",
					"Welcome " + nickname, Integer.toString(id), login, nickname);
		}
		// A refused connect leaves any earlier player and authorizeString in place and sends empty
		// values for the id, login and nickname.
		return Communicator.getXML("connect-answer.xml", version, "", "FALSE", message, "", "", "");
	}

	private String joinGame(org.w3c.dom.Document request, boolean authorized) throws IOException, XPathExpressionException
	{
		String error = "Not connected";
		if (authorized)
		{
			try
			{
				// An absent or non-numeric port throws NumberFormatException, which is answered as
				// a bad port.
				int port = Integer.parseInt(xpath.evaluate("/Lormeria/data/port", request));
				int localPort = Integer.parseInt(xpath.evaluate("/Lormeria/data/localPort", request));
				PlayerConnect pc = new PlayerConnect(socket, localPort, player);
				// Once both ports have parsed, the only failure left is the master refusing the
				// join.
				error = "The game is full or does not exist";
				if (master.joinGame(pc, port))
				{
					joined.add(pc);
					return Communicator.getXML("join-game-answer.xml", version, authorizeString, "TRUE", "");
				}
			}
			catch (NumberFormatException ex)
			{
				error = "Bad port " + ex.getMessage();
			}
		}
		// Every failure path ends here, carrying the error that matches where the attempt stopped.
		return Communicator.getXML("join-game-answer.xml", version, authorizeString, "FALSE", error);
	}
}
