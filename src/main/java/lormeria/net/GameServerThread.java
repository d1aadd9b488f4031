package lormeria.net;

public class GameServerThread implements Runnable
{
	private GameServer server;
	
	/**@param server server whose updates are sent, see {@link GameServer#startSendingStrategyModel()}
	 */
	public GameServerThread(GameServer server)
	{
		this.server = server;
	}
	
	public GameServer getGameServer()
	{
		return server;
	}
	
	@Override
	public void run()
	{
		server.startSendingStrategyModel();
	}
	
	public void stop()
	{
		server.stop();
	}
}
