/*
 * Runs a multiplayer asteroids round with four player slots. A player joins into the first free
 * slot and gets a ship, a score and a command buffer; leaving frees that slot. Update runs once
 * per tick: it dispatches delayed messages, hands each ship its player's latest commands, sends
 * explosion messages for ship–asteroid and UFO–asteroid hits, updates the sprites and counts down
 * to the next UFO. The update(Observable, Telegram) listener handles the results: it splits
 * deleted asteroids, reseeds an empty field, respawns deleted ships with a penalty, clears the UFO
 * and scores rocket hits and shots. createStrategyModel hands clients a snapshot of the ship and
 * score arrays.
 */
package lormeria.strategies;

import lormeria.GameStrategy;
import lormeria.GameWorld;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Game.EntityManager;
import lormeria.common.Messaging.MessageDispatcher;
import lormeria.common.Messaging.MessageTypes;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.utils;
import lormeria.facility.Score;
import lormeria.net.PlayerConnect;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;
import lormeria.sprites.Vehicle;
import lormeria.sprites.contorllers.PursuitPlayer;
import lormeria.sprites.contorllers.ReturnToGame;

import java.util.Observable;

/**
 * Multiplayer game description.
 */
public class MultiGameStrategy extends GameStrategy{

    /**
     * Sets the size of all five per-slot arrays. rebornPlayer indexes types by slot, so types must
     * have at least this many entries.
     */
    private final int PLAYER_COUNT = 4;

    /**
     * Copied into every model snapshot through showScore().
     */
    private boolean showScore = false;

    /**
     * Ship colour for each slot: slot i always respawns as types[i]. The model reports this
     * array's length as the maximum number of players.
     */
    public static final EntityType[] types = { EntityType.SPACESHIP_BLUE, EntityType.SPACESHIP_GREEN,
            EntityType.SPACESHIP_RED, EntityType.SPACESHIP_YELLOW };
    /**
     * These arrays are parallel: index i in each refers to the same player. addPlayer treats a
     * slot as free when players[i] is null, and getPlayerIndex finds a slot by its connection.
     */
    private PlayerConnect [] playersConn = new PlayerConnect[PLAYER_COUNT];
    private Player[] players = new Player[PLAYER_COUNT];
    private Vehicle[] playerSprites = new Vehicle[PLAYER_COUNT];
    private Score[] scores = new Score[PLAYER_COUNT];
    private PlayerCommands [] playerCommands = new PlayerCommands[PLAYER_COUNT];

    /**
     * Any value other than PLAYING makes Update freeze the asteroids and makes addUfo do nothing.
     * restart sets it back to PLAYING.
     */
    private GameState gameState = GameState.PLAYING;
    /**
     * Milliseconds left until the next UFO, drawn as a whole number of seconds. addUfo counts it
     * down.
     */
    private int showUfoAfter = (1 + utils.RandInt(25))*1000;
    /**
     * The single live UFO, or null. addUfo only spawns a UFO while this is null, and update clears
     * it when the UFO's SpriteDeleted telegram arrives.
     */
    private Ufo ufo = null;

    public MultiGameStrategy() {
        super();
        restart();
    }

    /**
     * Empties the world and leaves one large asteroid at the centre, with a random heading and a
     * zero velocity vector. The player slot arrays are not touched here.
     */
    public final void restart() {
        getGameWorld().clear();

        Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
        Sprite asteroid = new Asteroid(EntityType.ASTEROID1, new Vector2D(
                getGameWorld().getWidth() / 2, getGameWorld().getHeight() / 2),
                heading, new Vector2D());
        getGameWorld().add(asteroid);
        gameState = GameState.PLAYING;
    }

    @Override
    public synchronized void Update(double time_elapsed) {

        MessageDispatcher dispatcher = MessageDispatcher.Instance(getGameWorld());

        //send delayed messages
        dispatcher.DispatchDelayedMessages();

        // Each sprite is paired with every occupied player slot. It gets its player's commands, or
        // is tested against ships; then once against the UFO. Only then does it update itself.
        for (Sprite s : getGameWorld().getSprites()) {
            //*********************PLAYING*********************
            if (gameState == GameState.PLAYING) {
                //test player-asteroid collisions
                int ix = -1;
                // ix is advanced before the null check so that it stays equal to the slot index
                // even when a slot is empty.
                for (Vehicle playerSprit: playerSprites) {
                    ix++;
                    if (playerSprit == null) {
                        continue;
                    }
                    if (s == playerSprit) {
                        if (playerCommands[ix] != null) {
                            // The buffered PlayerCommands object is sent every tick until
                            // setCommands replaces it. The telegram goes straight to the sprite
                            // with sender -1 and is not routed through the dispatcher.
                            Telegram telegram = new Telegram(0, -1, s.ID(), MessageTypes.PlayerCommands, playerCommands[ix]);
                            s.HandleMessage(telegram);
                        }
                    } else if (s instanceof Asteroid) {
                        // Ships in the ReturnToGame state, which rebornPlayer sets, are skipped,
                        // so a ship that respawns on top of an asteroid is not hit straight away.
                        if (!playerSprit.getStateMachine().isInState(ReturnToGame.Instance())
                                && GameWorld.spritesCollide(playerSprit, (Asteroid) s, time_elapsed)) {
                            //TODO: collision priority
                            short slife = s.getLife();
                            // Each side receives the other's life as its explosion payload. slife
                            // is read before either message goes out, so both payloads hold the
                            // lives from before the collision.
                            dispatcher.DispatchMsg(0, playerSprit.ID(), s.ID(), MessageTypes.Explosion, playerSprit.getLife());
                            dispatcher.DispatchMsg(0, s.ID(), playerSprit.ID(), MessageTypes.Explosion, slife);
                        }
                    }
                }

                // Tested once per sprite, whatever the player slots hold.
                if (ufo != null && ufo.getGameWorld() != null) {
                    if (s instanceof Asteroid) {
                        // The local copy keeps the same UFO for both messages even if the field is
                        // cleared by update() while the messages are being dispatched.
                        Ufo tmpUfo = ufo;
                        if (GameWorld.spritesCollide(tmpUfo, (Asteroid) s, time_elapsed)) {
                            //TODO: collision priority
                            // Both lives are read before the first explosion message.
                            short slife = s.getLife();
                            short ulife = tmpUfo.getLife();
                            dispatcher.DispatchMsg(0, s.ID(), tmpUfo.ID(), MessageTypes.Explosion, slife);
                            dispatcher.DispatchMsg(0, tmpUfo.ID(), s.ID(), MessageTypes.Explosion, ulife);
                        }
                    }
                }

                // The sprite is updated only after its collision messages have been sent in this
                // tick.
                s.Update(time_elapsed);

            //*********************STOP*********************
            } else {
                // While not PLAYING, only asteroids are updated. Their velocity is zeroed for the
                // call and then restored, so they run their per-tick logic without moving. The
                // cast relies on every asteroid being a Vehicle.
                if (EntityType.isAsteroid(s)) {
                    Vehicle v = (Vehicle) s;
                    Vector2D velocity = v.Velocity();
                    v.SetVelocity(new Vector2D(0, 0));
                    s.Update(time_elapsed);
                    v.SetVelocity(velocity);
                }
            }
        }

        // Runs once per tick, after all sprites have been handled, so a new UFO is first tested
        // for collisions on the next tick.
        addUfo(time_elapsed);

    }

    @Override
    public void update(Observable o, Telegram t) {
        // Each case adjusts this strategy's state. Every telegram, whatever its type, then reaches
        // super.update, because break only leaves the switch.
        switch(t.Msg) {
            case SpriteDeleted:
                // The asteroid is split before the count is checked. For example, a deleted
                // ASTEROID3 spawns no fragments, so if it was the last asteroid the count is 0 and
                // a fresh ASTEROID1 is placed at the centre heading (1,0).
                if (t.ExtraInfo instanceof Asteroid) {
                    addAsteroids((Asteroid) t.ExtraInfo);
                    if (getGameWorld().getAsteroidsCount() == 0) {
                        int w = getGameWorld().getWidth()/2;
                        int h = getGameWorld().getHeight()/2;
                        getGameWorld().add(new Asteroid(EntityType.ASTEROID1, new Vector2D(w, h), new Vector2D(1,0),
                                new Vector2D()));
                    }
                    break;
                }


                if (t.ExtraInfo instanceof SpaceShip) {
                    // The slot is matched by ship identity. That slot loses 500 points and gets a
                    // new ship; for example, a score of 300 becomes -200, since scores can go
                    // negative.
                    int ix = 0;
                    for (Vehicle playerSprit : playerSprites) {
                        if (playerSprit == t.ExtraInfo) {
                            addScore(ix, -500);
                            rebornPlayer(ix);
                            break;
                        }
                        ix++;
                    }
                    break;
                }

                // Clearing the field lets addUfo resume counting down the delay it drew when this
                // UFO spawned.
                if (t.ExtraInfo == ufo) {
                    ufo = null;
                    break;
                }

                break;
            case LifeRemoveByExplosion:
                // The sender is the rocket, the receiver is the victim, and ExtraInfo is the life
                // removed. The instanceof checks also reject IDs the EntityManager does not
                // resolve.
                Sprite rocket = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Sender);
                Sprite victim = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Receiver);
                if (!(rocket instanceof Rocket) || !(victim instanceof Sprite)) {
                    break;
                }
                Sprite source = ((Rocket) rocket).getSource();
                if (source == null) {
                    break;
                }
                int ix = 0;
                // The points go to the slot whose ship fired the rocket. The removed life counts
                // ×10 against a UFO or ship, ×5 against a rocket and ×1 otherwise; for example, 3
                // life removed from a UFO gives +30.
                for (Vehicle playerSprit : playerSprites) {
                    if (source == playerSprit) {
                        int score = ((Number)t.ExtraInfo).intValue();
                        if (victim instanceof Ufo || victim instanceof SpaceShip) {
                            score *= 10;
                        } else if (victim instanceof Rocket) {
                            score *= 5;
                        }
                        addScore(ix, score);
                    }
                    ix++;
                }
                break;
            case RocketFired:
                // Firing costs the shooter's slot the number of points carried in ExtraInfo; for
                // example, an ExtraInfo of 5 lowers that slot's score by 5.
                Sprite shooter = EntityManager.Instance(getGameWorld()).GetEntityFromID(t.Sender);
                int index = 0;
                for (Vehicle playerSprit: playerSprites) {
                    if (shooter == playerSprit) {
                        Number points = ((Number)t.ExtraInfo);
                        addScore(index, -points.intValue());
                    }
                    ++index;
                }
        }
        super.update(o, t);
    }

    /**
     * The countdown runs only while PLAYING and while no UFO exists, so time with a UFO alive does
     * not count. time_elapsed is in seconds. For example, 3000 minus a 0.016 s tick gives 2984;
     * the compound assignment narrows the result back to int.
     */
    private void addUfo(double time_elapsed) {
        if (gameState != GameState.PLAYING) {
            return;
        }
        if (ufo != null) {
            return;
        }
        showUfoAfter -= time_elapsed * 1000;
        if (showUfoAfter > 0) {
            return;
        }
        // The next delay is drawn as soon as this UFO spawns, as (1 + RandInt(30)) seconds.
        showUfoAfter = (1 + utils.RandInt(30))*1000;


        // Picks a side at random: the UFO enters at x=25 heading right or at x=775 heading left,
        // always at y=300. These coordinates do not depend on the world's size.
        if (utils.RandSign() > 0) {
            ufo = new Ufo(
                    EntityType.UFO1,
                    new Vector2D(25, 300),
                    new Vector2D(2, 0),
                    new Vector2D(50, 0));
        } else {
            ufo = new Ufo(
                    EntityType.UFO1,
                    new Vector2D(775, 300),
                    new Vector2D(-2, 0),
                    new Vector2D(-50, 0));
        }

        // The UFO starts in the PursuitPlayer state before it is added to the world.
        ufo.getStateMachine().ChangeState(PursuitPlayer.Instance());
        getGameWorld().add(ufo);
    }

    /**
     * Replaces the Score with a new one that keeps the nickname, time and level and adds the delta
     * to the points. The slot's score must be non-null, which means the slot must be occupied.
     */
    private void addScore(int index, int score) {
        scores[index] = new Score(scores[index].nickname, scores[index].time, scores[index].level, scores[index].score + score);
    }

    /**
     * An ASTEROID1 splits into three ASTEROID2, and an ASTEROID2 splits into four ASTEROID3. Any
     * other type, including ASTEROID3, yields nothing. Each fragment spawns near the parent with a
     * random heading and speed.
     */
    private void addAsteroids(Asteroid asteroid) {

        switch (asteroid.m_EntityType) {
            case ASTEROID1:
                for (int i = 0; i < 3; ++i) {
                    Vector2D heading = new Vector2D(utils.RandomClamped(),
                            utils.RandomClamped());
                    Sprite newAsteroid = new Asteroid(
                            EntityType.ASTEROID2,
                            addJittering(asteroid.Pos(), asteroid.BRadius()),
                            heading,
                            randSpritSpeed(EntityType.ASTEROID2));
                    getGameWorld().add(newAsteroid);
                }
                break;
            case ASTEROID2:
                for (int i = 0; i < 4; ++i) {
                    Vector2D heading = new Vector2D(utils.RandomClamped(),
                            utils.RandomClamped());
                    Sprite newAsteroid = new Asteroid(
                            EntityType.ASTEROID3,
                            addJittering(asteroid.Pos(), asteroid.BRadius()),
                            heading,
                            randSpritSpeed(EntityType.ASTEROID3));
                    getGameWorld().add(newAsteroid);
                }
                break;
        }

    }

    /**
     * Shifts each coordinate by RandomClamped() × 1.5 × radius. It changes the passed vector
     * itself and returns that same object.
     */
    private Vector2D addJittering(Vector2D pos, double radius) {
        pos.x += utils.RandomClamped() * radius * 1.5;
        pos.y += utils.RandomClamped() * radius * 1.5;
        return pos;
    }

    /**
     * The speed scale is 45, 65 for ASTEROID2 and 85 for ASTEROID3. Each component is
     * (0.5·RandSign + RandomClamped)·mul; for example, ASTEROID3 with sign +1 and a clamped value
     * of 0.2 gives 0.7·85 = 59.5.
     */
    private Vector2D randSpritSpeed(EntityType entityType) {
        int mul = 45;
        switch (entityType) {
            case ASTEROID2:
                mul += 20;
                break;
            case ASTEROID3:
                mul += 40;
                break;
        }
        return new Vector2D((0.5 * utils.RandSign() + utils.RandomClamped()) * mul,
                (0.5 * utils.RandSign() + utils.RandomClamped()) * mul);
    }

    /**
     * Linear search by equals over the occupied slots. Returns -1 when the connection holds no
     * seat.
     */
    private synchronized int getPlayerIndex(PlayerConnect p) {
        for (int i = 0; i < playersConn.length; ++i) {
            if (playersConn[i] != null && p.equals(playersConn[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A connection without a seat is ignored. The new commands overwrite the old ones, and Update
     * re-applies them on every tick.
     */
    @Override
    public void setCommands(PlayerConnect player, PlayerCommands commands) {
        int ix = getPlayerIndex(player);
        if (ix < 0) {
            return;
        }
        playerCommands[ix] = commands;
    }

    @Override
    public synchronized int getPlayerSpritID() {
        throw new UnsupportedOperationException("");
    }

    /**
     * Takes the first slot whose player is null. It stores the connection and player, starts a
     * score with the nickname, current time, level 1 and 0 points, and spawns a ship. Returns
     * false when every slot is taken.
     */
    @Override
    public synchronized boolean addPlayer(PlayerConnect player) {
        for (int i = 0; i < players.length; ++i) {
            if (players[i] != null) {
                continue;
            }
            playersConn[i] = player;
            players[i] = player.getPlayer();
            scores[i] = new Score(players[i].getNickname(), System.currentTimeMillis(), (short)1, 0);
            rebornPlayer(i);
            return true;
        }
        return false;
    }

    /**
     * Does nothing for an empty slot. The ship spawns at least 150 units inside every edge. A
     * returning ship keeps its previous heading; a first ship gets a random heading, with x forced
     * to 1 when both components come out 0. The ship is limited to one rocket and a shoot-rate
     * speed of 3.0, added to the world, and then put into ReturnToGame, which Update exempts from
     * asteroid collision tests.
     */
    private void rebornPlayer(int ix) {
        if (playersConn[ix] == null) {
            return;
        }
        //TODO: if player not in PlayersPool
        Vector2D pos = new Vector2D(utils.RandInRange(150, getGameWorld().getWidth() - 150), utils.RandInRange(150, getGameWorld().getHeight() - 150));
        Vector2D heading;
        if (playerSprites[ix] != null) {
            heading = playerSprites[ix].Heading();
        } else {
            heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            if (heading.isEqual(new Vector2D(0,0))) {
                heading.x = 1;
            }
        }
        playerSprites[ix] = new SpaceShip(types[ix], pos, heading, new Vector2D());
        State<SpaceShip> state = ReturnToGame.Instance();

        ((SpaceShip)playerSprites[ix]).setMaxRocketCount(1);
        ((SpaceShip)playerSprites[ix]).setShootRateSpeed(3.0);

        getGameWorld().add(playerSprites[ix]);
        playerSprites[ix].getStateMachine().ChangeState(state);
    }


    /**
     * Frees every per-slot entry.
     */
    @Override
    public synchronized boolean removePlayer(PlayerConnect player) {

        // Returns false for a connection that holds no seat. Otherwise the slot's ship is also
        // removed from the world.
        int ix = getPlayerIndex(player);
        if (ix < 0) {
            return false;
        }
        playersConn[ix] = null;
        players[ix] = null;
        getGameWorld().remove(playerSprites[ix]);
        playerSprites[ix] = null;
        scores[ix] = null;
        playerCommands[ix] = null;
        return true;
    }

    /**
     * The model reads showScore, the game state and clones of the ship and score arrays from this
     * strategy.
     */
    @Override
    protected synchronized StrategyModel createStrategyModel() {
        return new MultiGameStrategyModel(this);
    }

    boolean showScore() {
        return showScore;
    }

    GameState getState() {
        return gameState;
    }

    /**
     * Array clone is shallow. Later changes to the slots do not alter the snapshot's array, but
     * the Vehicle objects themselves are shared.
     */
    synchronized Vehicle[] getPlayerSprites() {
        return playerSprites.clone();
    }

    synchronized Score[] getScores() {
        return scores.clone();
    }
}
