/*
 * Runs a self-playing asteroid demo without players. The constructor seeds six large asteroids and
 * one ship. The ship wanders under its steering behaviours and runs the HandlePlayerCommands state
 * with a fixed rocket command. Each Update first delivers due delayed telegrams, then updates
 * every sprite. Deletion telegrams move the game on: a destroyed asteroid splits into smaller
 * ones, the field is refilled when few asteroids remain, and a destroyed ship is replaced by one
 * of the same type.
 */
package lormeria.strategies;

import lormeria.GameStrategy;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.commands.PlayerCommand;
import lormeria.commands.PlayerCommands;
import lormeria.common.D2.Vector2D;
import lormeria.common.FSM.State;
import lormeria.common.Messaging.MessageDispatcher;
import lormeria.common.Messaging.Telegram;
import lormeria.common.misc.utils;
import lormeria.facility.Config;
import lormeria.facility.Score;
import lormeria.net.PlayerConnect;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.contorllers.HandlePlayerCommands;

import java.util.Observable;

/**
 * 
 * @see GameStrategy
 */
public class DemoStrategy extends GameStrategy implements StrategyModel{

  /**
   * Supplies the score table returned by getScores.
   */
  private Config config;
  
  /**
   * The config is stored before any sprite is created. All six asteroids start at the centre
   * (400,300), each with a random heading and an ASTEROID1 speed.
   */
  public DemoStrategy(Config config){
    this.config = config;
    
    for(int i = 0; i < 6; i++){
      addAsteroid();
    }
    addPlayerSprit(EntityType.SPACESHIP_BLUE);
  }

  /**
   * Builds the demo ship. SetPos replaces the position given to the constructor, so the ship
   * spawns at x = 400 with y from utils.RandInRange(0, 600). Its maximum speed is 100 and its
   * velocity starts at zero. Separation and wander are switched on in the steering, and the state
   * machine changes to the shared HandlePlayerCommands instance. Also called to respawn a deleted
   * ship with that ship's entity type.
   */
  private void addPlayerSprit(EntityType type) {
        SpaceShip playerSprit = new SpaceShip(type, 
            new Vector2D(400,550), //pozice
            new Vector2D(0,-1), //heading
            new Vector2D(0,0)); //velocity
    playerSprit.SetPos(new Vector2D(400, utils.RandInRange(0, 600)));
    playerSprit.SetMaxSpeed(100);
    playerSprit.SetVelocity(new Vector2D(0,0));
    playerSprit.getSteering().SeparationOn();
    playerSprit.getSteering().WanderOn();
    
    State<SpaceShip> state = HandlePlayerCommands.Instance();
    playerSprit.getStateMachine().ChangeState(state);
    
    // The command set holds only ROCKET and is attached to the ship before the ship joins the
    // world.
    PlayerCommands commands = new PlayerCommands();
    commands.add(PlayerCommand.ROCKET);
    
    playerSprit.setPlayerCommands(commands);
    getGameWorld().add(playerSprit);
  }
  
  /**
   * Adds one ASTEROID1 at the centre with a random heading and a speed from randSpritSpeed.
   */
  private void addAsteroid(){ 
    Vector2D heading = new Vector2D(utils.RandomClamped(),
            utils.RandomClamped());
    Sprite asteroid = new Asteroid(EntityType.ASTEROID1,
            new Vector2D(400,300), //pozice
            heading, //heading
            randSpritSpeed(EntityType.ASTEROID1)); //velocity
    getGameWorld().add(asteroid);
  }

  @Override
  protected StrategyModel createStrategyModel() {
    return this;
  }

  @Override
  public void Update(double time_elapsed) {
    // Delayed telegrams are dispatched before sprites move, so messages due this tick reach their
    // receivers before the sprite updates.
    MessageDispatcher.Instance(getGameWorld()).DispatchDelayedMessages();

    for(Sprite s : getGameWorld().getSprites()) {
      s.Update(time_elapsed);
    }
  }

  @Override
  public boolean showScore() {
    return true;
  }

  /**
   * Ignored; showScore keeps returning true.
   */
  @Override
  public void setShowScore(boolean show) {
  }

  @Override
  public Score[] getScores() {
    return config.getScores();
  }

  /**
   * Ignored: the demo ship's commands are set once in addPlayerSprit.
   */
  @Override
  public void setCommands(PlayerConnect player, PlayerCommands commands) {
  }

  /**
   * -1 here means that no sprite belongs to a player.
   */
  @Override
  public int getPlayerSpritID() {
    return -1;
  }

  @Override
  public int getPlayerSpritID(Player p) {
    return -1;
  }

  @Override
  public GameState getGameState() {
    //vždycky běží
    return GameState.PLAYING;
  }

  @Override
  public int getMaxPlayersCount() {
    return 1;
  }

  /**
   * náhodná rychlost asteroidu
   * @param entityType - pro rychlost podle velikosti
   * @return náhodná rychlost. 
   */
  private Vector2D randSpritSpeed(EntityType entityType) {
    // With level fixed at 3, the base multiplier is 35 + 30 = 65. ASTEROID2 raises it to 85 and
    // ASTEROID3 to 105, and any other type stays at 65.
    int level = 3;
    int mul = 35 + 10*level;
    switch(entityType) {
      case ASTEROID1:
        break;
      case ASTEROID2:
        mul += 20;
        break;
      case ASTEROID3:
        mul += 40;
        break;
    }    
    // Each component is (0.5 * RandSign + RandomClamped) * mul. Example for ASTEROID1: a sign of 1
    // and a clamped value of 0.2 give (0.5 + 0.2) * 65 = 45.5, while a sign of -1 with 0.2 gives
    // -19.5.
    return new Vector2D((0.5*utils.RandSign() + utils.RandomClamped()) *mul,
                       (0.5*utils.RandSign() + utils.RandomClamped()) *mul);
  }

  /**
   * Only SpriteDeleted telegrams are handled here. Every telegram, whatever its message, is then
   * passed on to the base class.
   */
  @Override
  public void update(Observable o, Telegram t) {
    switch (t.Msg) {
        case SpriteDeleted:
          if (t.ExtraInfo instanceof Asteroid){
            // The asteroid count is read after the fragments are added, so the fragments count
            // toward the threshold. At two or fewer asteroids, six new ASTEROID1 are added at the
            // centre.
            addAsteroids((Asteroid) t.ExtraInfo);
            if (getGameWorld().getAsteroidsCount() <= 2)
              for(int i = 0; i < 6; i++){
                addAsteroid();
              }
          } else {
            // A deleted sprite that is a SpaceShip is replaced by a fresh demo ship of the same
            // entity type.
            if (t.ExtraInfo instanceof SpaceShip)
              addPlayerSprit(((SpaceShip)t.ExtraInfo).m_EntityType);
          }
          break;
        default:
    }
    super.update(o, t);
  }

  /**
   * Splits a destroyed asteroid one size down. An ASTEROID1 yields three ASTEROID2, an ASTEROID2
   * yields four ASTEROID3, and an ASTEROID3 or any other type yields nothing. Each fragment gets
   * its own random heading, a speed for its new size and a position near the destroyed one.
   */
  private void addAsteroids(Asteroid asteroid) {
    Sprite newAsteroid;
    Vector2D heading;
    switch(asteroid.m_EntityType){
      case ASTEROID1:
        for (int i = 0; i < 3; i++){
            heading = new Vector2D(utils.RandomClamped(),
                    utils.RandomClamped());
        newAsteroid = new Asteroid(EntityType.ASTEROID2,
                addJittering(asteroid.Pos(), asteroid.BRadius()), //pozice
                heading, //heading
                randSpritSpeed (EntityType.ASTEROID2)); //velocity
          getGameWorld().add(newAsteroid);
        }
        break;
      case ASTEROID2:
        for (int i = 0; i < 4; i++){
            heading = new Vector2D(utils.RandomClamped(),
                    utils.RandomClamped());
        newAsteroid = new Asteroid(EntityType.ASTEROID3,
                addJittering(asteroid.Pos(), asteroid.BRadius()), //pozice
                heading, //heading
                randSpritSpeed (EntityType.ASTEROID3)); //velocity
          getGameWorld().add(newAsteroid);
        }
        break;
      case ASTEROID3:
        break;
      default:
    }
    
  }

  /**
   * Shifts the x and y of the given vector in place by RandomClamped() * radius * 1.5 each and
   * returns that same vector object. For radius 20 and a clamped value of 0.5, the shift is 15.
   */
  private Vector2D addJittering(Vector2D pos, double radius) {
    pos.x += utils.RandomClamped()*radius*1.5;
    pos.y += utils.RandomClamped()*radius*1.5;
    return pos;
  }

  @Override
  public byte[] serialize() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean addPlayer(PlayerConnect player) {
    return false;
  }

  @Override
  public boolean removePlayer(PlayerConnect player) {
    return false;
  }
}
