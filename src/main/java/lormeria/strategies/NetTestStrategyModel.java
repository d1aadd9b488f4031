/*
 * Holds the figures for a network test: a sprite count, a start timestamp and a smoothed
 * millisecond value. serialize writes them in the order int, long, long. The package-private
 * ByteReader constructor reads them back in that same order, so the two must change together.
 * equals and hashCode cover exactly these three fields.
 */
package lormeria.strategies;

import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.facility.Score;
import lormeria.net.ByteReader;
import lormeria.net.ByteWritter;

public class NetTestStrategyModel implements StrategyModel {

    private int spritesCount;
    private long startTime;
    private long averageMs;

    public NetTestStrategyModel() {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            // Object.clone reports this only when Cloneable is missing from the type hierarchy,
            // and it is turned into an unchecked Error so callers need no handler.
            throw new Error("This should never happen!");
        }
    }

    public void setSpritesCount(int count) {
        spritesCount = count;
    }

    public int getSpritesCount() {
        return spritesCount;
    }

    @Override
    public int getMaxPlayersCount() {
        return 1;
    }

    public int getPlayerSpritID(Player p) {
        // Reports -1 for every player, the same value SingleGameStrategyModel gives when it has no
        // player sprite.
        return -1;
    }

    @Override
    public GameState getGameState() {
        // Always PLAYING, whatever the stored fields hold.
        return GameState.PLAYING;
    }

    public long getAverageMs() {
        return averageMs;
    }

    public long getStartTimeMilis() {
        return startTime;
    }

    /**
     * This overload stamps the current wall-clock time, while the other one takes a
     * caller-supplied value.
     */
    public void setStartTimeMilis() {
        startTime = System.currentTimeMillis();
    }

    public void setStartTimeMilis(long ms) {
        startTime = ms;
    }

    public void setAverageMs(long smoothValue) {
        this.averageMs = smoothValue;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + spritesCount;
        // Folds the high 32 bits of the long into the low 32 bits with XOR, so both halves affect
        // the hash.
        hash = 29 * hash + (int) (startTime ^ (startTime >>> 32));
        hash = 29 * hash + (int) (averageMs ^ (averageMs >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so null compares unequal without a separate check.
        if (!(o instanceof NetTestStrategyModel)) {
            return false;
        }
        NetTestStrategyModel m = (NetTestStrategyModel) o;
        return spritesCount == m.spritesCount 
                && startTime == m.startTime
                && averageMs == m.averageMs;
    }

    public byte[] serialize() {
        ByteWritter bc = new ByteWritter();
        
        // The write order int, long, long must match the reads in the ByteReader constructor.
        bc.add(spritesCount);
        bc.add(startTime);
        bc.add(averageMs);
        
        return bc.toArray();
    }
    
    /**
     * Package-private, and StrategyModelFactory.read calls it for type id 1.
     */
    NetTestStrategyModel(ByteReader br) {
        this();
        
        spritesCount = br.getInt();
        startTime = br.getLong();
        averageMs = br.getLong();
    }

    public Score[] getScores() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean showScore() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setShowScore(boolean show) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
