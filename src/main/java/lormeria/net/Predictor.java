package lormeria.net;

import lormeria.GameWorld;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.FrameCounter;
import lormeria.common.misc.Smoother;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.contorllers.ReturnToGame;
import lormeria.sprites.contorllers.RocketExplode;
import lormeria.strategies.GameState;

/**
 * Prediction (Server Reconciliation).
 * Handle local dynamic entities predicts. Works well only for locally controlled entity (SpaceShip).
 */
public class Predictor {
    /**
     * time when update was processed
     */
    private long timeProcessed = 0;
    private long lastSendTime = 0;
    /**
     * Lag in milliseconds, averaged over 10 samples and starting at 0.
     */
    Smoother<Long> lag = new Smoother<Long>(10, (long)0);
    private long timeDelta = 0;
    private boolean adjustTime = false;
    private int maxSpriteId = 0;
    /**
     * used to set presumption of player commands
     * equals to player behaviour in this name
     */
    Player player;
    private PlayerCommands predictedCommands = new PlayerCommands(new PlayerCommand[]{
        PlayerCommand.BACKWARD, PlayerCommand.FORWARD,
        PlayerCommand.LEFT, PlayerCommand.RIGHT
    });

    /**
     * Create Predictor
     * @param p Local player, whose behaviour is expected
     */
    public Predictor(Player p) {
        player = p;
    }

    /**
     * Predict changes caused by delay
     * Used instead of GameWorld.Update method
     * Use gw as a local world with client sprites,
     * preform update to predict new positions
     * return received gw to update changes in network entities
     * implement possible time differences
     * (@todo use input of predictedInputs in future instead method call with incremental time_elapsed
     *  predictedInputs = predictedInputs - receivedInputs;)
     *
     * @param gw Local world with local actual entity positions (+ predictions)
     * @param message Received message with new entity positions
     * @return New world with entity positions received from server
     */
    synchronized public GameWorld predict(GameWorld gw, GameMessage message) {
        if (lastSendTime == 0) {
            // The first message has no earlier one to measure from, so it advances nothing.
            lastSendTime = message.sendTime;
            timeProcessed = System.currentTimeMillis();
        }
        // Server-side interval between two consecutive messages.
        timeDelta = message.sendTime - lastSendTime;
        lastSendTime = message.sendTime;
        long currentTime = System.currentTimeMillis();
        // Adds how much longer the local gap was than the server gap. For example, a 270 ms local
        // gap, a 250 ms server gap and lag 0 give a sample of 20.
        lag.Update(lag.getSmoothValue() +
                (currentTime - timeProcessed) -
                timeDelta);
        // Seconds to advance the server state. For example, timeDelta 250 and lag 20 give 0.27.
        double elapsed = (timeDelta + lag.getSmoothValue()) / (double)1000;
        update(gw, message, elapsed);
        // Taken after update so the next lag sample measures the gap between processed messages.
        timeProcessed = currentTime;
        // The next command-based update uses time since this message instead of its own frame
        // time, once.
        adjustTime = true;
        return message.gameWorld;
    }

    /**
     * if adjust time flag is true, recalculate time elapsed since last update processed
     * used for prediction of commands
     * @param time_elapsed The Update processed inserted time_elapsed
     * @return Adjusted Update proccessed time_elapsed
     */
    synchronized private double adjustTimeElapsed(double time_elapsed) {
        if (!adjustTime) {
            return time_elapsed;
        }
        adjustTime = false;
        // For example, 40 ms since the last received message gives 0.04.
        return (System.currentTimeMillis() - timeProcessed) / (double)1000;
    }

    /**
     * Update time_elapsed on received world
     *
     * Within timeTag-based prediction it is not possible to differentiate the case when there is
     * large delay or when sprite is permanently missing on server.
     */
    public void update(GameWorld local, GameMessage message, double time_elapsed) {
        if (message.strategyModel.getGameState() == GameState.START) {
            // Clears local entities at game start, so predictChanges sees no local counterpart and
            // old timeTags are not carried over.
            local.getEntityManager().Reset();
        }
        int maxSID = 0;
        for (Sprite s: message.gameWorld.getSprites()) {
            predictChanges(s, local, time_elapsed);
            // Outside PLAYING the server positions are kept as received.
            if (message.strategyModel.getGameState() == GameState.PLAYING) {
                s.Update(time_elapsed);
            }
            maxSID = Math.max(maxSID, s.ID());
        }
        // Set after the loop, so predictChanges in this pass compares IDs against the previous
        // message's maximum.
        maxSpriteId = maxSID;
    }

    /**
     * Include player commands to prediction
     */
    public void update(StrategyModel sm, GameWorld gameWorld, PlayerCommands commands, double time_elapsed) {
        // No local prediction outside PLAYING.
        if (sm == null || sm.getGameState() != GameState.PLAYING) {
            return;
        }
        time_elapsed = adjustTimeElapsed(time_elapsed);

        for (Sprite s: gameWorld.getSprites()) {
            if (sm.getGameState() == GameState.PLAYING && commands != null &&
                s.ID() == sm.getPlayerSpritID(player)) {
                // Only movement commands are applied locally. Anything else, such as firing, waits
                // for the server state.
                PlayerCommands pcmd = PlayerCommands.intersect(commands, predictedCommands);
                Telegram telegram = new Telegram(0, -1, s.ID(),
                    MessageTypes.PlayerCommands, pcmd);
                s.HandleMessage(telegram);
            }
            // Every sprite is advanced, not just the local ship.
            s.Update(time_elapsed);
        }
    }

    /**
     * Predict changes in local world
     * - time tags are compared to predict weapon rate of spaceship
     * - predict only sprites, exceptions are [rocket, spaceship] only!
     *
     * Note: Here it is hard to determine if rocket was really deleted
     *       during hit or because of update of lag.
     */
    private void predictChanges(Sprite s, GameWorld localWorld, double time_elapsed) {
        Sprite localSprite = localWorld.getEntityManager().GetEntityFromID(s.ID());

        if (s instanceof Rocket) {
            Rocket r = (Rocket) s;
            if (localSprite == null) {
                // A sprite with no local copy and an ID no greater than the last maximum is
                // treated as already removed locally and gets no timing adjustment.
                if (s.ID() <= maxSpriteId) {
                    // deleted sprite before
                    return;
                }
                // A rocket first seen already exploding starts its explosion timing on the local
                // frame clock.
                if (r.getStateMachine().isInState(RocketExplode.Instance())) {
                    /**
                     * predict explode timeTags
                     */
                    r.setTimeTag(FrameCounter.Instance(localWorld).GetCurrentFrame());
                }
                Sprite source = r.getSource();
                if (source != null && source instanceof SpaceShip) {
                    SpaceShip sourceShip = (SpaceShip) source;
                    // catch async update
                    sourceShip.setLastTimeRocketShooted(
                        (-lag.getSmoothValue()) / (double)1000 +
                        FrameCounter.Instance(localWorld).FramesElapsedSinceStartCalled()
                    );
                }
            } else {
                Rocket lr = (Rocket) localSprite;
                if (r.getStateMachine().isInState(RocketExplode.Instance())
                    && !lr.getStateMachine().isInState(RocketExplode.Instance())) {
                    /**
                     * predict explode timeTags
                     */
                    r.setTimeTag(FrameCounter.Instance(localWorld).GetCurrentFrame());
                } else {
                    // Keeps the local timeTag so running timings do not jump to server values.
                    r.setTimeTag(lr.getTimeTag());
                }
            }
        } else if (s instanceof SpaceShip) {
            SpaceShip ss = (SpaceShip) s;
            if (localSprite == null) {
                if (s.ID() <= maxSpriteId) {
                    // deleted sprite before
                    return;
                }
                if (ss.getStateMachine().isInState(ReturnToGame.Instance())) {
                    /**
                     * predict timeTags
                     */
                    ss.setTimeTag(FrameCounter.Instance(localWorld).GetCurrentFrame());
                }
            } else {
                SpaceShip lss = (SpaceShip) localSprite;
                // The fire-rate timing stays with the local ship's record.
                ss.setLastTimeRocketShooted(lss.getLastTimeRocketShooted());
                if (ss.getStateMachine().isInState(ReturnToGame.Instance())
                    && !lss.getStateMachine().isInState(ReturnToGame.Instance())) {
                    /**
                     * predict timeTags
                     */
                    ss.setTimeTag(FrameCounter.Instance(localWorld).GetCurrentFrame());
                } else {
                    ss.setTimeTag(lss.getTimeTag());
                }
            }
        }
    }
}
