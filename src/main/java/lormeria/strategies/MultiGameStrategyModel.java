/*
 * Holds a snapshot of a multiplayer round for clients: the score display flag, the game state, and
 * the per-slot ship and score arrays. It is built either from a running MultiGameStrategy or from
 * bytes; when read from bytes, ship IDs are resolved to sprites through the local world's
 * EntityManager. Player queries find the slot whose score nickname matches the player and use the
 * same index into playerSprites. serialize and the ByteReader constructor must read and write the
 * fields in the same order.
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

import java.util.Arrays;

public class MultiGameStrategyModel implements StrategyModel, Serialize {
    private boolean showScore;
    private GameState gameState;
    private Vehicle[] playerSprites;
    private Score[] scores;

    public MultiGameStrategyModel(MultiGameStrategy ms) {
        this(ms.showScore(), ms.getState(), ms.getPlayerSprites(), ms.getScores());
    }

    public MultiGameStrategyModel(boolean showScore, GameState gameState,
            Vehicle[] playerSprites, Score[] scores)
    {
        this.showScore = showScore;
        this.gameState = gameState;
        this.playerSprites = playerSprites;
        this.scores = scores;
    }

    /**
     * Returns the first slot with a matching nickname, so two players sharing a nickname both
     * resolve to the lower slot. Returns null when no slot matches or when the matched slot has no
     * ship.
     */
    public Vehicle getPlayerSprite(Player p) {
        for (int i=0;i<scores.length;++i) {
            if (scores[i] != null && scores[i].nickname.equals(p.getNickname())) {
                return playerSprites[i];
            }
        }
        return null;
    }

    /**
     * Returns 0 for a player with no ship in the snapshot.
     */
    public short getPlayerLife(Player p) {
        Vehicle playerSprit = getPlayerSprite(p);
        if (playerSprit == null) {
            return 0;
        } else {
            return playerSprit.getLife();
        }
    }

    /**
     * Returns the maximum life of the ship's entity type, or 0 when there is no ship.
     */
    public short getPlayerMaxLife(Player p) {
        Vehicle playerSprit = getPlayerSprite(p);
        if (playerSprit == null) {
            return 0;
        } else {
            return playerSprit.m_EntityType.getMaxLife();
        }
    }

    /**
     * @return the type of spaceShip
     */
    public EntityType getPlayerEntityType(Player p) {
        // Falls back to SPACESHIP_BLUE when the player has no ship.
        Vehicle playerSprit = getPlayerSprite(p);
        if (playerSprit == null) {
            return EntityType.SPACESHIP_BLUE;
        }
        return playerSprit.m_EntityType;
    }

    public Score getPlayerScore(Player p) {
        // The slot is found by nickname, as in getPlayerSprite, so it gives its score even when
        // its ship slot is empty.
        for (int i=0;i<scores.length;++i) {
            if (scores[i] != null && scores[i].nickname.equals(p.getNickname())) {
                return scores[i];
            }
        }
        return null;
    }

     @Override
    public synchronized Score[] getScores() {
        // Returns the held array itself, not a copy.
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
    public GameState getGameState() {
        return gameState;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MultiGameStrategyModel)) {
            return false;
        }
        MultiGameStrategyModel m = (MultiGameStrategyModel) o;

        // Scores are compared element by element, but only the length of the ship arrays is
        // compared. hashCode mixes the same four fields, so equal models hash equally.
        return Arrays.equals(this.scores, m.scores)
                && this.gameState == m.gameState
                && this.playerSprites.length == m.playerSprites.length
                && this.showScore == m.showScore;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + (this.showScore ? 1 : 0);
        hash = 97 * hash + (this.gameState != null ? this.gameState.hashCode() : 0);
        hash = 97 * hash + this.playerSprites.length;
        hash = 97 * hash + Arrays.deepHashCode(this.scores);
        return hash;
    }

    @Override
    public int getMaxPlayersCount() {
        // Equals the number of ship colours, which is four.
        return MultiGameStrategy.types.length;
    }

    @Override
    public int getPlayerSpritID(Player p) {
        Vehicle playerSprit = getPlayerSprite(p);
        if (playerSprit == null) {
            return -1;
        } else {
            return playerSprit.ID();
        }
    }

    @Override
    public byte[] serialize() {
        // The byte layout is: flag, non-null state, byte count, one int ID per slot with 0 for an
        // empty slot, byte count, then each Score. The assert on the length only runs when
        // assertions are enabled.
        ByteWritter bc = new ByteWritter();
        bc.add(showScore);
        bc.addNN(gameState);
        assert playerSprites.length <= Byte.MAX_VALUE;
        bc.add((byte)playerSprites.length);
        for(Vehicle v: playerSprites) {
            if (v == null) {
                bc.add(0);
            } else {
                bc.add(v.ID());
            }
        }
        bc.add((byte)scores.length);
        for(Score s: scores) {
            bc.add(s);
        }
        return bc.toArray();
    }

    /**
     * Reads the fields in the order serialize wrote them. An ID of 0 becomes an empty slot, and
     * any other ID is looked up in this world. nextNotNull only inspects the null marker, so
     * skipNullSign consumes it in both branches before a Score is read.
     */
    MultiGameStrategyModel(ByteReader br, GameWorld gameWorld) {
        showScore = br.getBoolean();
        gameState = GameState.getInstance(br);
        int count = br.getByte();
        playerSprites = new Vehicle[count];
        for(int i=0;i<count;i++) {
            int id = br.getInt();
            if (id == 0) {
                playerSprites[i] = null;
            } else {
                playerSprites[i] = (Vehicle) EntityManager.Instance(gameWorld).GetEntityFromID(id);
            }
        }
        count = br.getByte();
        scores = new Score[count];
        for(int i=0;i<count;i++) {
            if (!br.nextNotNull()) {
                scores[i] = null;
                br.skipNullSign();
            } else {
                br.skipNullSign();
                scores[i] = new Score(br);
            }
        }
    }
}
