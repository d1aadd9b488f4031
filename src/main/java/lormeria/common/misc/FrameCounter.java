package lormeria.common.misc;

import lormeria.GameWorld;

import java.util.HashMap;
import java.util.Map;

/**
 * The game clock of one world: the game time, in seconds, added by the loop after each update.
 */
public class FrameCounter {

    private static final Map<GameWorld, FrameCounter> counters = new HashMap<GameWorld, FrameCounter>();

    private double m_dTime = 0;

    private FrameCounter() {
    }

    public static synchronized FrameCounter Instance(GameWorld world) {
        if (!counters.containsKey(world)) {
            counters.put(world, new FrameCounter());
        }
        return counters.get(world);
    }

    public static synchronized void DestroyInstance(GameWorld world) {
        counters.remove(world);
    }

    /**
     * Adds the game time of one loop.
     */
    public void Update(double time_elapsed) {
        m_dTime += time_elapsed;
    }

    /**
     * @return game time in seconds
     */
    public double GetCurrentFrame() {
        return m_dTime;
    }

    /**
     * @return game time in seconds
     */
    public double FramesElapsedSinceStartCalled() {
        return m_dTime;
    }
}
