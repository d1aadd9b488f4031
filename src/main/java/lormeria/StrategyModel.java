package lormeria;

import lormeria.facility.Score;
import lormeria.net.Serialize;
import lormeria.strategies.GameState;

/**
 * What a strategy tells its views, the network and the servers.
 */
public interface StrategyModel extends Serialize {

    public int getMaxPlayersCount();

    /**
     * @return ID of the player's sprite, or -1 when the player has none
     */
    public int getPlayerSpritID(Player p);

    public GameState getGameState();

    public Score[] getScores();

    public boolean showScore();

    public void setShowScore(boolean show);
}
