/*
 * Base for game strategies. It owns a game world, observes it and passes its Telegram
 * notifications on to its own observers. One world lock with two conditions, plus a drawing flag,
 * lets an update loop and a drawer take turns: the updater waits on the update condition while
 * drawing is set, and signals the draw condition after setting it. Subclasses supply the model and
 * the Update step.
 */
package lormeria;

import lormeria.commands.PlayerCommands;
import lormeria.common.Messaging.Telegram;
import lormeria.net.PlayerConnect;

import java.util.Observable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class GameStrategy extends Observable implements GameStrategyInterface {

    // Locks
    private final Lock lockWorld = new ReentrantLock();
    /**
     * Both conditions come from lockWorld, so await and signal may only be called while lockWorld
     * is held.
     */
    protected final Condition canUpdate = this.lockWorld.newCondition();
    protected final Condition canDraw = this.lockWorld.newCondition();
    /**
     * A plain field; the update loops shown read it and set it only while holding lockWorld.
     */
    private boolean is_drawing = false;

    @Override
    public synchronized StrategyModel getStrategyModel() {
        // Synchronized on this strategy, so two model builds never run at once.
        return this.createStrategyModel();
    }

    // implementation
    private final GameWorld gameWorld;

    public GameStrategy() {
        gameWorld = new GameWorld(Constants.WIDTH, Constants.HEIGHT);
        // Registering here routes the world's notifications into update below.
        gameWorld.addObserver(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Destroys the world when the strategy is collected, even if destroy was never called.
        destroy();
    }

    @Override
    public void destroy() {
        this.gameWorld.destroy();
    }

    protected abstract StrategyModel createStrategyModel();

    public GameWorld getGameWorld() {
        return this.gameWorld;
    }

    @Override
    public String getName() {
        // For example, a SingleGameStrategy instance returns "SingleGameStrategy".
        return this.getClass().getSimpleName();
    }

    // -------------------------------------------------------------------------
    // ----------------network related stuff ---------------------
    // -------------------------------------------------------------------------
    @Override
    public void setCommands(PlayerConnect player, PlayerCommands commands) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    // -------------------------------------------------------------------------
    // ----------------GameWorld observer------------------------------
    // -------------------------------------------------------------------------
    @Override
    public void update(Observable o, Object arg) {

        // Arguments that are not Telegrams are dropped and are not passed on.
        if (!(arg instanceof Telegram)) {
            return;
        }

        // The cast selects the Telegram overload, which any subclass can override.
        update(o, (Telegram) arg);
    }

    public void update(Observable o, Telegram arg) {
        // notify observers
        this.setChanged();
        this.notifyObservers(arg);
    }

    // -------------------------------------------------------------------------
    // ---------------------Player management---------------------------------
    // -------------------------------------------------------------------------
    @Override
    public boolean addPlayer(PlayerConnect player) {
        // The base strategy takes no players; a false result means the player was not added.
        return false;
    }

    @Override
    public boolean removePlayer(PlayerConnect player) {
        return false;
    }

    @Override
    public Lock getLockWorld() {
        return this.lockWorld;
    }

    @Override
    public Condition getDrawCond() {
        return this.canDraw;
    }

    @Override
    public Condition getUpdateCond() {
        return this.canUpdate;
    }

    @Override
    public boolean isDrawing() {
        return this.is_drawing;
    }

    
    @Override
    public void startDrawing() {
        this.is_drawing = true;
    }
    
    @Override
    public void stopDrawing() {
    	this.is_drawing = false;
    }
}
