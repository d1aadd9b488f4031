package lormeria;

import lormeria.commands.PlayerCommands;
import lormeria.net.PlayerConnect;

import java.util.Observer;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * As an Observer, the strategy receives its GameWorld's notifications.
 */
public interface GameStrategyInterface extends Observer {

    public GameWorld getGameWorld();

    public StrategyModel getStrategyModel();
    
    /**
     * The loops call this while holding getLockWorld, only once isDrawing is false, passing the
     * interval from their timer.
     */
    public void Update(double timeElapsed);

    public void addObserver(Observer observer);

    public void deleteObserver(Observer observer);

    public void setCommands(PlayerConnect player, PlayerCommands commands);

    public int getPlayerSpritID();

    /**
     * Returns lock
     */
    public Lock getLockWorld();

    /**
     * Condition for drawing
     */
    public Condition getDrawCond();

    /**
     * Condition for updating
     */
    public Condition getUpdateCond();
    
    /**
     * Checks if the strategy is currently being drawn
     * @return true if the strategy is currently being draw
     */
    public boolean isDrawing();
    
    /**
     * Finishes drawing
     */
    public void stopDrawing();

    /**
     * Sets 'drawing' flag to true
     */
    public void startDrawing();

    public String getName();

    /**
     * Releases the world; Lormeria calls this when a different strategy replaces this one.
     */
    public void destroy();

    boolean addPlayer(PlayerConnect player);

    boolean removePlayer(PlayerConnect player);
}
