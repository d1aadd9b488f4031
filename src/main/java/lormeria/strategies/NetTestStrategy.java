/*
 * Provides a test strategy for measuring network transfer. The constructor first finds the largest
 * number of ships whose serialized game message stays within 1500 bytes. The scene is then either
 * a fixed mix that animates each tick (DeadloidServer) or, each tick, a fresh random number of
 * ships up to that limit. getStrategyModel stamps the send time, and handleReturnedMessage turns
 * the echoed stamp into a smoothed round-trip time. No players can join or leave.
 */
package lormeria.strategies;

import lormeria.DEFINE;
import lormeria.GameStrategy;
import lormeria.StrategyModel;
import lormeria.common.D2.Vector2D;
import lormeria.common.misc.Smoother;
import lormeria.common.misc.utils;
import lormeria.net.GameMessage;
import lormeria.net.PlayerConnect;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;

public final class NetTestStrategy extends GameStrategy {
    private TestType testType;
    private NetTestStrategyModel strategyModel;
    /**
     * Smooths the round-trip times in milliseconds that handleReturnedMessage feeds it.
     */
    private Smoother<Long> smoother = new Smoother<Long>(100, 0l);
    private int maxSpriteCount;

    public NetTestStrategy(TestType test) {
        // strategyModel must be set before calculateSpriteCount, because that method calls
        // getStrategyModel.
        createStrategyModel();
        testType = test;
        maxSpriteCount = calculateSpriteCount();
        if (testType == TestType.DeadloidServer) {
            // The fixed scene has 4 ships, 1 UFO, 20 rockets and 48 ASTEROID3.
            initSprites(4, 1, 20, 0, 0, 48);
        } else {
            initSpritesByRand();
        }
        strategyModel.setSpritesCount(getGameWorld().getSprites().length);
    }

    @Override
    protected StrategyModel createStrategyModel() {
        strategyModel = new NetTestStrategyModel();
        return strategyModel;
    }


    @Override
    public void Update(double time_elapsed) {
        if (testType == TestType.DeadloidServer) {
            for (Sprite s : getGameWorld().getSprites()) {
                s.Update(time_elapsed);
            }
        } else {
            // The whole scene is rebuilt every tick and the sprites are never updated, so each
            // message carries a different random ship count.
            initSpritesByRand();
            strategyModel.setSpritesCount(getGameWorld().getSprites().length);
        }
    }

    private void initSprites(int spaceShip, int ufo, int rocket, int asteroid1, int asteroid2, int asteroid3) {
        getGameWorld().clear();
        addSpaceShip(spaceShip);
        addUfo(ufo);
        addRocket(rocket);
        addAsteroid1(asteroid1);
        addAsteroid2(asteroid2);
        addAsteroid3(asteroid3);
    }

    private int getRandSpritCount() {
        // At least 1, with maxSpriteCount as the bound passed to RandInt.
        return 1 + utils.RandInt(maxSpriteCount);
    }

    private void initSpritesByRand() {
        initSprites(getRandSpritCount(), 0, 0, 0, 0, 0);
    }

    private Vector2D getRandPos() {
        // When RandomClamped stays within -1..1, the result spans 0..800 by 0..600.
        return new Vector2D(
                400 * (1 + utils.RandomClamped()),
                300 * (1 + utils.RandomClamped()));
    }

    private void addSpaceShip(int count) {
        while (count-- > 0) {
            double rand = utils.RandFloat();
            EntityType type;
            // Picks the colour by quarter of RandFloat. The velocity is the heading scaled by 100.
            if (rand <= 0.25) {
                type = EntityType.SPACESHIP_BLUE;
            } else if (rand <= 0.5) {
                type = EntityType.SPACESHIP_GREEN;
            } else if (rand <= 0.75) {
                type = EntityType.SPACESHIP_RED;
            } else {
                type = EntityType.SPACESHIP_YELLOW;
            }
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            Sprite ship = new SpaceShip(type, getRandPos(), heading, Vector2D.mul(heading, 100));
            getGameWorld().add(ship);
        }
    }

    private void addUfo(int count) {
        while (count-- > 0) {
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            Sprite ufo = new Ufo(EntityType.UFO1, getRandPos(), heading, Vector2D.mul(heading, 100));
            getGameWorld().add(ufo);
        }
    }

    private void addRocket(int count) {
        while (count-- > 0) {
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            // These rockets have no source and their current state is cleared.
            Rocket rocket = new Rocket(null, getRandPos(), heading, Vector2D.mul(heading, 100));
            rocket.getStateMachine().SetCurrentState(null);
            getGameWorld().add(rocket);
        }
    }

    private void addAsteroid1(int count) {
        while (count-- > 0) {
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            Sprite asteroid = new Asteroid(EntityType.ASTEROID1, getRandPos(), heading, Vector2D.mul(heading, 100));
            getGameWorld().add(asteroid);
        }
    }

    private void addAsteroid2(int count) {
        while (count-- > 0) {
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            Sprite asteroid = new Asteroid(EntityType.ASTEROID2, getRandPos(), heading, Vector2D.mul(heading, 100));
            getGameWorld().add(asteroid);
        }
    }

    private void addAsteroid3(int count) {
        while (count-- > 0) {
            Vector2D heading = new Vector2D(utils.RandomClamped(), utils.RandomClamped());
            Sprite asteroid = new Asteroid(EntityType.ASTEROID3, getRandPos(), heading, Vector2D.mul(heading, 100));
            getGameWorld().add(asteroid);
        }
    }

    @Override
    public StrategyModel getStrategyModel() {
        // Each call stamps a new start time, so the model sent with a message carries its own send
        // time.
        strategyModel.setStartTimeMilis();
        return strategyModel;
    }

    public void handleReturnedMessage(PlayerConnect player, StrategyModel strategyModel, int messageLen) {
        assert strategyModel instanceof NetTestStrategyModel;
        NetTestStrategyModel ntsm = (NetTestStrategyModel) strategyModel;
        // Subtracts the echoed stamp from the current time. The stamp was taken by
        // setStartTimeMilis in this process, so both readings come from this machine's clock. The
        // printed line holds the milliseconds, the sprite count and the message length.
        long ms = System.currentTimeMillis() - ntsm.getStartTimeMilis();
        smoother.Update(ms);
        this.strategyModel.setAverageMs(Math.round(smoother.getSmoothValue().doubleValue()));
        System.out.printf("%s %s %s\n", ms, ntsm.getSpritesCount(), messageLen);
    }

    @Override
    public boolean addPlayer(PlayerConnect player) {
        return false;
    }

    @Override
    public boolean removePlayer(PlayerConnect player) {
        return false;
    }

    /**
     * Adds one ship at a time until the serialized message exceeds 1500 bytes, then subtracts 1
     * for the last count that fit. For example, if 38 ships give 1520 bytes, it returns 37. The
     * world is cleared afterwards, and the count assumes the world starts empty.
     */
    public int calculateSpriteCount() {
        byte[] data;
        do {
            addSpaceShip(1);
            GameMessage message = new GameMessage(getGameWorld(), getStrategyModel());
            data = message.serialize();
        } while (data.length <= 1500);
        int len = getGameWorld().getSprites().length-1;
        getGameWorld().clear();
        if (DEFINE.def(DEFINE.DEBUG)) {
            System.err.println("Max sprites per packet = " + len);
        }
        return len;
    }

    @Override
    public int getPlayerSpritID() {
        return -1;
    }
}
