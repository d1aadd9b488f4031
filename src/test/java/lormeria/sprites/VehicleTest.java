/*
 * Checks sprite movement and UFO steering in an 800 by 600 GameWorld. An asteroid crossing the
 * right edge reappears on the left, while a rocket crossing the bottom edge leaves the world. A
 * UFO in pursuit state closes on a ship, and a UFO in player-pursuit state targets the ship driven
 * by player commands, even when an idle ship is nearer. Each test adds its sprites to the world,
 * sets states through their state machines and calls Update directly.
 */
package lormeria.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import lormeria.GameWorld;
import lormeria.common.D2.Vector2D;
import lormeria.sprites.contorllers.HandlePlayerCommands;
import lormeria.sprites.contorllers.PursuitPlayer;
import lormeria.sprites.contorllers.PursuitSprite;

import org.junit.Test;

public class VehicleTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own world and
     * no sprites carry over.
     */
    private final GameWorld world = new GameWorld(800, 600);

    @Test
    public void leavingTheScreenWrapsAsteroidsAndRemovesRockets() {
        Asteroid asteroid = new Asteroid(EntityType.ASTEROID3, new Vector2D(795, 300), new Vector2D(1, 0), new Vector2D(100, 0));
        Rocket rocket = new Rocket(null, new Vector2D(400, 595), new Vector2D(0, 1), new Vector2D(0, 400));
        world.add(asteroid);
        world.add(rocket);
        // One 0.1 s step at the given speed carries the asteroid past x 800. The assertions expect
        // it at exactly x 0 with y unchanged, and the rocket at y 595 past the 600 bottom edge and
        // out of the world.
        asteroid.Update(0.1);
        rocket.Update(0.1);
        assertEquals(0, asteroid.Pos().x, 1e-9);
        assertEquals(300, asteroid.Pos().y, 1e-9);
        assertSame(world, asteroid.getGameWorld());
        assertNull(rocket.getGameWorld());
    }

    @Test
    public void ufoClosesInOnThePursuedShip() {
        SpaceShip ship = new SpaceShip(EntityType.SPACESHIP_RED, new Vector2D(100, 100), new Vector2D(0, -1), new Vector2D());
        Ufo ufo = new Ufo(EntityType.UFO1, new Vector2D(600, 400), new Vector2D(-1, 0), new Vector2D());
        world.add(ship);
        world.add(ufo);
        ufo.getStateMachine().ChangeState(PursuitSprite.Instance());
        ufo.getSteering().PursuitOn(ship);
        // The start distance is sqrt(500² + 300²), about 583. After 100 steps of 0.05 s (5 s in
        // all) it must fall below about 333.
        double before = Math.sqrt(Vector2D.Vec2DDistanceSq(ship.Pos(), ufo.Pos()));
        for (int i = 0; i < 100; i++) {
            ufo.Update(0.05);
        }
        assertTrue(Math.sqrt(Vector2D.Vec2DDistanceSq(ship.Pos(), ufo.Pos())) < before - 250);
    }

    @Test
    public void ufoKeepsPursuingAShipDrivenByPlayerCommands() {
        SpaceShip ship = new SpaceShip(EntityType.SPACESHIP_RED, new Vector2D(100, 100), new Vector2D(0, -1), new Vector2D());
        Ufo ufo = new Ufo(EntityType.UFO1, new Vector2D(600, 400), new Vector2D(-1, 0), new Vector2D());
        world.add(ship);
        world.add(ufo);
        // each Instance() call is a new object; the state is the same
        ship.getStateMachine().ChangeState(HandlePlayerCommands.Instance());
        ufo.getStateMachine().ChangeState(PursuitPlayer.Instance());
        // A single update is enough for PursuitPlayer to pick its target agent.
        ufo.Update(0.05);
        assertSame(ship, ufo.getSteering().getTargetAgent1());
    }

    @Test
    public void ufoPursuesTheActiveShipRatherThanANearerInactiveOne() {
        // This idle ship is only 50 px from the UFO, while the active one is about 583 px away, so
        // a nearest-ship choice would pick the wrong one.
        SpaceShip inactive = new SpaceShip(EntityType.SPACESHIP_RED, new Vector2D(550, 400), new Vector2D(0, -1), new Vector2D());
        SpaceShip active = new SpaceShip(EntityType.SPACESHIP_BLUE, new Vector2D(100, 100), new Vector2D(0, -1), new Vector2D());
        Ufo ufo = new Ufo(EntityType.UFO1, new Vector2D(600, 400), new Vector2D(-1, 0), new Vector2D());
        world.add(inactive);
        world.add(active);
        world.add(ufo);
        active.getStateMachine().ChangeState(HandlePlayerCommands.Instance());
        ufo.getStateMachine().ChangeState(PursuitPlayer.Instance());
        ufo.Update(0.05);
        assertSame(active, ufo.getSteering().getTargetAgent1());
    }
}
