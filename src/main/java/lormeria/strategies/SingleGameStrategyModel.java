/*
 * Holds a snapshot of single-player game state for display and transfer. One constructor copies it
 * from a live SingleGameStrategy. The ByteReader constructor rebuilds it from bytes, looks up the
 * player vehicle by ID in the given world and marks the model as online. serialize writes the
 * fields in the order that constructor reads them. The sprite getters return defaults when no
 * vehicle is set.
 */
package lormeria.strategies;

import lormeria.GameWorld;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.common.Game.EntityManager;
import lormeria.facility.Score;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;
import lormeria.net.Serialize;
import lormeria.sprites.EntityType;
import lormeria.sprites.Vehicle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleGameStrategyModel implements StrategyModel, Serialize {

    private boolean showScore;
    private short level = 1;
    private byte lives = 3;
    private int playerScore = 0;
    private GameState gameState;
    private Vehicle playerSprit;
    private Score lastScore = null;
    private Score[] scores;
    /**
     * true only for models built from bytes.
     */
    private boolean isOnline = false;

    public SingleGameStrategyModel(SingleGameStrategy gs) {
        // The score array is cloned, a shallow copy, so later changes to the strategy's array do
        // not alter this snapshot. The Score objects themselves are shared.
        this(gs.showScore(), gs.getLevel(), gs.getPlayerLives(), gs.getPlayerScore(), gs.getState(), 
                gs.getPlayerSprite(), gs.getLastScore(), gs.getScores().clone());
    }

    public SingleGameStrategyModel(boolean showScore, short level, byte lives, int playerScore, GameState gameState, Vehicle playerSprit, Score lastScore, Score[] scores) {
        this.showScore = showScore;
        this.level = level;
        this.lives = lives;
        this.playerScore = playerScore;
        this.gameState = gameState;
        // A live reference: getPlayerLife reads the vehicle's life at call time, not at snapshot
        // time.
        this.playerSprit = playerSprit;
        this.lastScore = lastScore;
        this.scores = scores;
    }

    public short getPlayerLife() {
        if (playerSprit == null) {
            return 0;
        }
        return playerSprit.getLife();
    }

    public short getPlayerMaxLife() {
        if (playerSprit == null) {
            return 0;
        }
        return playerSprit.m_EntityType.getMaxLife();
    }

    public EntityType getPlayerEntityType() {
        if (playerSprit == null) {
            // With no vehicle, a fixed entity type stands in for the player.
            return EntityType.SPACESHIP_BLUE;
        }
        return playerSprit.m_EntityType;
    }

    public short getLevel() {
        return level;
    }

    public short getPlayerLives() {
        return lives;
    }

    public int getPlayerScore() {
        return playerScore;
    }

    @Override
    public GameState getGameState() {
        return gameState;
    }

    public Score getLastScore() {
        return lastScore;
    }

    public void setLastScore(Score score) {
        this.lastScore = score;
    }

    @Override
    public synchronized Score[] getScores() {
        return scores;
    }

    @Override
    public boolean showScore() {
        return showScore;
    }

    @Override
    public void setShowScore(boolean show) {
        showScore = show;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 71 * hash + level;
        hash = 71 * hash + lives;
        hash = 71 * hash + playerScore;
        hash = 71 * hash + (gameState != null ? gameState.hashCode() : 0);
        hash = 71 * hash + (playerSprit != null ? playerSprit.hashCode() : 0);
        hash = 71 * hash + (lastScore != null ? lastScore.hashCode() : 0);
        hash = 71 * hash + Arrays.deepHashCode(scores);
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares the vehicle by identity and ignores showScore and isOnline. hashCode
        // leaves out the same two fields.
        if (!(o instanceof SingleGameStrategyModel)) {
            return false;
        }
        SingleGameStrategyModel m = (SingleGameStrategyModel) o;
        return level == m.level
                && lives == m.lives
                && playerScore == m.playerScore
                && gameState == m.gameState
                && playerSprit == m.playerSprit
                && (lastScore == null ? m.lastScore == null : lastScore.equals(m.lastScore))
                && Arrays.equals(scores, m.scores);
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public int getMaxPlayersCount() {
        return 1;
    }

    @Override
    public int getPlayerSpritID(Player p) {
        if (playerSprit == null)
            return -1;
        
        return playerSprit.ID();
    }

    /**
     * The order is boolean, short, byte, int, game state, vehicle ID, nullable last score, then
     * the score count followed by each score. The reading constructor must follow the same order.
     */
    public byte[] serialize() {
        ByteWritter bc = new ByteWritter();

        bc.add(showScore);

        bc.add(level);

        bc.add(lives);

        bc.add(playerScore);

        bc.addNN(gameState);

        // Only the vehicle's ID is sent, and the receiver resolves it against its own world.
        bc.add(playerSprit.ID());

        // The last score is written in nullable form, which the reader tells apart with
        // nextNotNull.
        bc.add(lastScore);

        bc.add(scores.length);
        for (Score s : scores) {
            bc.addNN(s);
        }

        return bc.toArray();
    }

    /*
     * zajistit aby vznikla ve stejnem wordu s tim stejnym sprite
     */
    SingleGameStrategyModel(ByteReader br, GameWorld gameWorld) {
        showScore = br.getBoolean();
        level = br.getShort();
        lives = br.getByte();
        playerScore = br.getInt();
        gameState = GameState.getInstance(br);

        int id = br.getInt();

        /* zde musi fungovat entity manager */
        playerSprit = (Vehicle) EntityManager.Instance(gameWorld).GetEntityFromID(id);

        if (br.nextNotNull()) {
            br.skipNullSign();
            lastScore = new Score(br);
        } else {
            br.getNull();
        }

        int length = br.getInt();
        // A negative count is rejected before any scores are read.
        if (length < 0) {
            throw new IllegalArgumentException("Invalid scores count " + length);
        }
        List<Score> readScores = new ArrayList<Score>();

        for (int i = 0; i < length; i++) {
            readScores.add(new Score(br));
        }
        scores = readScores.toArray(new Score[readScores.size()]);

        isOnline = true;
    }
}
