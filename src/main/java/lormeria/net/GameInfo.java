package lormeria.net;

/**Hold details about current game
 * 
 * Example:
 * <GameInfo>
 * 	<port>1334</port>
 *  <maxPlayersCount>2</maxPlayersCount>
 * <playersCount>0</playersCount>
 *  <name>DM</name>
 * </GameInfo>
 */
public class GameInfo
{
	public final int port;
	public final int maxPlayersCount;
	public final int playersCount;
	public final String name;
	
	
	public GameInfo(int port, int maxPlayersCount, int playersCount, String name)
	{
		this.port = port;
		this.maxPlayersCount = maxPlayersCount;
		this.playersCount = playersCount;
		this.name = name;
	}
	
	public String toXML()
	{
		return String.format("<GameInfo>" +
								"<port>%d</port>" +
								"<maxPlayersCount>%d</maxPlayersCount>" +
								"<playersCount>%d</playersCount>" +
								"<name>%s</name>" +
								"</GameInfo>", 
								port, maxPlayersCount,playersCount, name);
	}
	
	@Override
	public String toString()
	{
		return toXML();
	}


	/**Get item of collumn items while remote views it.
	 * Item is same as for {@link MasterClient#getGames()}
	 * Collumns count: 4
	 */
	public Object item(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return new Integer(port).toString(); 
			case 1:
				return new Integer(maxPlayersCount).toString();
			case 2:
				return new Integer(playersCount).toString();
			case 3:
				return name;
		default:
			throw new IllegalArgumentException("ColumnIndex = " + columnIndex); 
		}
	}

}
