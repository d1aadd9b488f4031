/*
 * Runs a one-player asteroid game on the inherited game world. restart and startNewLevel rebuild
 * the world with one large asteroid and the player ship. Update runs every frame: it handles
 * collisions, updates sprites, ends the game when the score falls to -500 and spawns UFOs.
 * setCommands moves gameState from START to PLAYING, toggles PLAYING and PAUSE, and restarts from
 * END. The observer callback reacts to world events: it splits asteroids, advances levels, takes
 * lives and adjusts the score. createStrategyModel snapshots all of this state into a
 * SingleGameStrategyModel.
 */
package lormeria.strategies;

import lormeria.GameStrategy;
import lormeria.GameWorld;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Game.EntityManager;
import lormeria.common.Messaging.MessageDispatcher;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.utils;
import lormeria.facility.Config;
import lormeria.facility.Score;
import lormeria.net.PlayerConnect;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;
import lormeria.sprites.Vehicle;
import lormeria.sprites.contorllers.HandlePlayerCommands;
import lormeria.sprites.contorllers.PursuitSprite;
import lormeria.sprites.contorllers.ReturnToGame;

import java.util.Observable;

public class SingleGameStrategy extends GameStrategy {

    private Config config;
    private boolean showScore;
    private Score lastScore = null;
    private short level = 1;
    private byte lives = 3;
    private PlayerConnect player = null;
    private int playerScore = 0;
    private PlayerCommands playerCommands;
    /**
     * Countdown in milliseconds to the next UFO. startNewLevel and addUfo set it, and addUfo
     * decrements it.
     */
    private int showUfoAfter = -1;
    private Ufo ufo = null;
    private GameState gameState = GameState.START;
    private SpaceShip playerSprit;

    public SingleGameStrategy(Config config) {
        this.config = config;
        // restart reads config, so config has to be assigned before this call.
        restart();
    }

    public final void restart() {
        getGameWorld().clear();

        // A fresh ship is created only here. startNewLevel reuses this object, so the ship
        // survives from level to level.
        playerSprit = new SpaceShip(config.getPlayerShipType(), new Vector2D(400.0, 550.0), new Vector2D(0.0, -1.0), new Vector2D(0.0, 0.0));
        ufo = null;
        level = 1;
        playerScore = 0;
        lives = 3;

        startNewLevel();
    }

    public final void startNewLevel() {
        getGameWorld().clear();

        ufo = null;
        // The delay is a whole number of seconds stored as ms. For example, a RandInt result of 4
        // gives 5000.
        showUfoAfter = (1 + utils.RandInt(25)) * 1000;

        Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());

        // Each level starts with a single ASTEROID1 at the world centre. update later splits it
        // into smaller asteroids.
        Sprite asteroid = new Asteroid(EntityType.ASTEROID1,
                new Vector2D(getGameWorld().getWidth() / 2, getGameWorld().getHeight() / 2), heading, randSpritSpeed(EntityType.ASTEROID1));
        getGameWorld().add(asteroid);
        // START freezes play until setCommands sees the START command.
        gameState = GameState.START;

        /*add playerSprit */
        playerSprit.SetPos(new Vector2D(400.0, 550.0));
        playerSprit.SetVelocity(new Vector2D(0.0, 0.0));
        State<SpaceShip> state = HandlePlayerCommands.Instance();
        // Resetting the state machine to HandlePlayerCommands lets the ship take the commands
        // passed in by Update.
        playerSprit.getStateMachine().ChangeState(state);
        getGameWorld().add(playerSprit);
    }

    /**
     * Builds a new ship of the same entity type at the old ship's position and heading, at rest,
     * in the ReturnToGame state. Update skips asteroid collisions while the ship is in that state.
     * playerSprit is replaced so that later identity checks match the new ship.
     */
    private void rebornPlayer() {

        /*add playerSprit */
        SpaceShip ps =
                new SpaceShip(playerSprit.m_EntityType, playerSprit.Pos(), playerSprit.Heading(), new Vector2D(0.0, 0.0));

        getGameWorld().add(ps);

        ps.getStateMachine().ChangeState(ReturnToGame.Instance());

        playerSprit = ps;
    }

    @Override
    public void Update(double time_elapsed) {

        MessageDispatcher dispatcher = MessageDispatcher.Instance(getGameWorld());

        // Delayed messages are delivered before this frame's collisions and updates.
        dispatcher.DispatchDelayedMessages();

        for (Sprite s : getGameWorld().getSprites()) {
            // In START and PAUSE only asteroids are updated, with their velocity zeroed for the
            // call and then restored. They keep animating without moving, and no other sprite is
            // updated.
            final boolean forbiddenMoves = (gameState != GameState.PLAYING && gameState != GameState.END);
            if (forbiddenMoves) {
                /* udrz potvory zivy */
                if (EntityType.isAsteroid(s)) {
                    Vehicle v = (Vehicle) s;
                    /* udrz potvory nepohyblive */
                    Vector2D velocity = v.Velocity();
                    v.SetVelocity(new Vector2D(0, 0));
                    s.Update(time_elapsed);
                    v.SetVelocity(velocity);
                }
                continue;
            }

            // Collision and command handling for the player runs only while the ship reports a
            // non-null game world.
            if (playerSprit.getGameWorld() != null) {
                if (s == playerSprit) {
                    // The latest commands from setCommands are delivered to the ship every frame
                    // as a PlayerCommands telegram.
                    Telegram telegram = new Telegram(0, -1, s.ID(), MessageTypes.PlayerCommands, playerCommands);
                    s.HandleMessage(telegram);
                } else if (s instanceof Asteroid
                        && !playerSprit.getStateMachine().isInState(ReturnToGame.Instance())
                        && GameWorld.spritesCollide(playerSprit, (Asteroid) s, time_elapsed)) {

                    final short slife = s.getLife();
                    // Each side receives the other's current life as the explosion payload. The
                    // asteroid's life is saved first because the first message may change it.
                    dispatcher.DispatchMsg(0, playerSprit.ID(), s.ID(), MessageTypes.Explosion, playerSprit.getLife());
                    dispatcher.DispatchMsg(0, s.ID(), playerSprit.ID(), MessageTypes.Explosion, slife);
                }
            }
            if (ufo != null && ufo.getGameWorld() != null && s instanceof Asteroid) {
                Ufo tmpUfo = ufo;

                if (GameWorld.spritesCollide(tmpUfo, (Asteroid) s, time_elapsed)) {


                    // Both lives are read before the first explosion message, as for the player.
                    final short slife = s.getLife();
                    final short ulife = tmpUfo.getLife();
                    dispatcher.DispatchMsg(0, s.ID(), tmpUfo.ID(), MessageTypes.Explosion, slife);
                    dispatcher.DispatchMsg(0, tmpUfo.ID(), s.ID(), MessageTypes.Explosion, ulife);
                }
            }

            // Every sprite is updated after its collision messages have been sent, and this
            // happens in both PLAYING and END.
            s.Update(time_elapsed);
        }

        // Firing rockets costs points, so a player who keeps missing can reach this limit. endGame
        // ignores repeated calls.
        if (playerScore <= -500) {
            endGame();
        }

        addUfo(time_elapsed);
    }

    /**
     * Synchronized and idempotent: the END check makes the work run once. Observers get a GameEnd
     * telegram first. lastScore keeps the score only if config accepted it, and the config is
     * saved only in that case.
     */
    private synchronized void endGame() {
        if (gameState == GameState.END) {
            return;
        }
        gameState = GameState.END;

        setChanged();
        notifyObservers(new Telegram(System.currentTimeMillis(), level, playerScore, MessageTypes.GameEnd, this));
        Score gameScore = new Score(config.getPlayerNickname(), System.currentTimeMillis(), level, playerScore);
        boolean added = config.addScore(gameScore);

        if (added) {
            lastScore = gameScore;
            config.saveConfig();
        } else {
            lastScore = null;
        }
    }

    private void addUfo(double time_elapsed) {
        if (gameState != GameState.PLAYING && gameState != GameState.END) {
            return;
        }

        // A UFO appears from level 2 onward, but once the game has ended it may appear at any
        // level.
        if (level < 2 && gameState != GameState.END) {
            return;
        }

        if (ufo != null) {
            return;
        }

        // time_elapsed is in seconds. The compound assignment narrows back to int, so 0.0166 s
        // takes about 16 ms off the countdown.
        showUfoAfter -= time_elapsed * 1000;

        if (showUfoAfter > 0) {
            return;
        }

        // The countdown is re-armed now, but it starts running down only after this UFO is gone
        // and ufo is null again.
        showUfoAfter = (1 + utils.RandInt(30)) * 1000;

        // The UFO enters at y 300, either from the left edge moving right or from the right edge
        // moving left.
        if (utils.RandSign() > 0) {
            ufo = new Ufo(EntityType.UFO1, new Vector2D(25, 300), new Vector2D(2, 0), new Vector2D(50, 0));
        } else {
            ufo = new Ufo(EntityType.UFO1, new Vector2D(775, 300), new Vector2D(-2, 0), new Vector2D(-50, 0));
        }

        ufo.getStateMachine().ChangeState(PursuitSprite.Instance());
        // The pursuit target is the ship current at spawn time. A later rebornPlayer does not
        // retarget it.
        ufo.getSteering().PursuitOn(playerSprit);

        getGameWorld().add(ufo);
    }

    @Override
    public void setCommands(PlayerConnect player, PlayerCommands commands) {
        playerCommands = commands;

        // START accepts only the START command. In any other state, PAUSE toggles between PLAYING
        // and PAUSE and does nothing in END.
        if (gameState == GameState.START) {
            if (commands.get(PlayerCommand.START)) {
                gameState = GameState.PLAYING;
            }
        } else if (commands.get(PlayerCommand.PAUSE)) {
            if (gameState == GameState.PAUSE) {
                gameState = GameState.PLAYING;
            } else if (gameState == GameState.PLAYING) {
                gameState = GameState.PAUSE;
            }
        }

        // The score view is shown only while SCORE is set in the most recent command set.
        if (commands.get(PlayerCommand.SCORE)) {
            showScore = true;
        } else {
            showScore = false;
        }

        // RESTART is honoured only after the game has ended.
        if (gameState == GameState.END) {
            if (commands.get(PlayerCommand.RESTART)) {
                restart();
            }
        }
    }

    @Override
    protected StrategyModel createStrategyModel() {
        return new SingleGameStrategyModel(this);
    }

    public GameState getState() {
        return gameState;
    }

    private Vector2D randSpritSpeed(EntityType entityType) {
        // The multiplier grows by 10 per level, plus 20 for ASTEROID2 or 40 for ASTEROID3. For
        // example, ASTEROID3 on level 1 gets 35 + 10 + 40 = 85.
        int mul = 35 + 10 * level;

        switch (entityType) {
            case ASTEROID2:
                mul += 20;
                break;
            case ASTEROID3:
                mul += 40;
                break;
        }

        // Each axis combines a random sign times 0.5 with a clamped random value, then scales the
        // result by the multiplier.
        return new Vector2D((0.5 * utils.RandSign() + utils.RandomClamped()) * mul,
                (0.5 * utils.RandSign() + utils.RandomClamped()) * mul);
    }

    boolean showScore() {
        return showScore;
    }

    public short getLevel() {
        return level;
    }

    short getPlayerLife() {
        return playerSprit.getLife();
    }

    byte getPlayerLives() {
        return lives;
    }

    EntityType getPlayerEntityType() {
        return playerSprit.m_EntityType;
    }

    SpaceShip getPlayerSprite() {
        return playerSprit;
    }

    int getPlayerScore() {
        return playerScore;
    }

    Score getLastScore() {
        return lastScore;
    }

    @Override
    public int getPlayerSpritID() {
        return playerSprit.ID();
    }

    public synchronized Score[] getScores() {
        return config.getScores();
    }

    @Override
    public void update(Observable o, Telegram t) {
        switch (t.Msg) {
            case SpriteDeleted:
                if (t.ExtraInfo instanceof Asteroid) {
                    // The asteroid is split before the count is checked, so the level ends only
                    // when the destroyed asteroid produced no children.
                    addAsteroids((Asteroid) t.ExtraInfo);

                    if (getGameWorld().getAsteroidsCount() == 0) {
                        // The level is raised before startNewLevel because randSpritSpeed reads
                        // it.
                        level++;
                        startNewLevel();
                    }
                } else if (t.ExtraInfo == playerSprit) {
                    // Losing the last life ends the game. Otherwise a replacement ship is spawned.
                    lives--;
                    if (lives == 0) {
                        endGame();
                    } else {
                        rebornPlayer();
                    }
                }
                // Checked separately from the branches above, so a deleted UFO clears the field
                // and addUfo may spawn another.
                if (t.ExtraInfo == ufo) {
                    ufo = null;
                }
                break;

            case LifeRemoveByExplosion:
                Sprite rocket = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Sender);
                Sprite victim = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Receiver);

                // Points count only when the current player ship fired the rocket. ExtraInfo is
                // the base value, multiplied by 10 for a UFO victim and 5 for a rocket. For
                // example, 20 becomes 200 for a UFO.
                if (rocket instanceof Rocket && victim instanceof Sprite) {
                    Sprite source = ((Rocket) rocket).getSource();
                    if (source == playerSprit) {
                        int score = ((Number) t.ExtraInfo).intValue();

                        if (victim instanceof Ufo) {
                            score *= 10;
                        } else if (victim instanceof Rocket) {
                            score *= 5;
                        }

                        playerScore += score;
                    }
                }
                break;

            case RocketFired:
                Sprite shooter = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Sender);

                if (shooter == playerSprit) {
                    // Each player shot deducts the ExtraInfo amount from the score.
                    playerScore -= ((Number) t.ExtraInfo).intValue();
                }
                break;
        }

        // The superclass sees the telegram after the local handling above.
        super.update(o, t);
    }

    /**
     * ASTEROID1 splits into three ASTEROID2, and ASTEROID2 splits into four ASTEROID3. Any other
     * type adds nothing, which is what lets the asteroid count fall to zero.
     */
    private void addAsteroids(Asteroid asteroid) {
        switch (asteroid.m_EntityType) {
            case ASTEROID2:
                for (int i = 0; i < 4; i++) {
                    Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
                    Sprite newAsteroid = new Asteroid(EntityType.ASTEROID3,
                            addJittering(asteroid.Pos(), asteroid.BRadius()), heading, randSpritSpeed(EntityType.ASTEROID3));
                    getGameWorld().add(newAsteroid);
                }
                break;

            case ASTEROID1:
                for (int i = 0; i < 3; i++) {
                    Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
                    Sprite newAsteroid = new Asteroid(EntityType.ASTEROID2,
                            addJittering(asteroid.Pos(), asteroid.BRadius()), heading, randSpritSpeed(EntityType.ASTEROID2));
                    getGameWorld().add(newAsteroid);
                }
                break;
        }
    }

    /**
     * Moves the given vector in place by up to 1.5 radii per axis, scaled by RandomClamped, and
     * returns that same vector.
     */
    private Vector2D addJittering(Vector2D pos, double radius) {
        pos.x += utils.RandomClamped() * radius * 1.5;
        pos.y += utils.RandomClamped() * radius * 1.5;
        return pos;
    }

    @Override
    public boolean addPlayer(PlayerConnect player) {
        // A repeat join by the same player leaves the game running. A new player replaces the
        // stored one and restarts the game.
        if (player.equals(this.player)) {
            return true;
        }

        this.player = player;
        restart();
        return true;
    }

    @Override
    public boolean removePlayer(PlayerConnect player) {
        // Leaving pauses a running game and keeps the stored player, so nothing else is reset.
        if (gameState == GameState.PLAYING) {
            gameState = GameState.PAUSE;
        }
        return true;
    }
}
