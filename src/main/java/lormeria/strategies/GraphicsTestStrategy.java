/*
 * Measures frame rate while filling the game world with sprites, printing one tab-separated row
 * per logged frame to standard output. The caller calls tickFPS once per frame: the first call
 * starts the timer, frames while timeToStart is positive only feed the smoother, and later frames
 * are logged and counted until isEnd turns true. The linear test grows the scene by batches of ten
 * sprites every 100 frames over six runs of 6100 frames. The random test rebuilds the world with
 * random counts each frame, and the Deadloid test adds nothing after its initial scene.
 */
package lormeria.strategies;

import lormeria.GameStrategy;
import lormeria.Player;
import lormeria.StrategyModel;
import lormeria.common.D2.Vector2D;
import lormeria.common.Time.PrecisionTimer;
import lormeria.common.misc.Smoother;
import lormeria.common.misc.SystemInfo;
import lormeria.common.misc.utils;
import lormeria.facility.Score;
import lormeria.net.PlayerConnect;
import lormeria.sprites.Asteroid;
import lormeria.sprites.EntityType;
import lormeria.sprites.Rocket;
import lormeria.sprites.SpaceShip;
import lormeria.sprites.Sprite;
import lormeria.sprites.Ufo;

/**
 * Benchmark grafiky, porovnani knihoven.
 */
public class GraphicsTestStrategy extends GameStrategy implements StrategyModel {

  /**
   * Typ testu - Linear/Random/Deadloid Graphics
   */
  private TestType testType;
  /**
   * Counts of sprites by type.
   */
  private int cspaceship = 0;
  private int cufo = 0;
  private int crocket = 0;
  private int casteroid1 = 0;
  private int casteroid2 = 0;
  private int casteroid3 = 0;
  /**
   * Timer to count fps.
   *
   * @see PrecisionTimer
   */
  private PrecisionTimer timer = new PrecisionTimer();
  /**
   * Smoother of fps.
   *
   * @see Smoother
   */
  private Smoother<Double> smoother = new Smoother<Double>(100, 0.0);
  /**
   * Frame counter
   */
  private int framecounter = 0;
  /**
   * Test end ?
   */
  private boolean theEnd = false;
  /**
   * Frame step between sprite additions
   */
  private final int step = 100;
  /**
   * Max sprite add count to add sprite (type)
   */
  private final int maxSpritAdd = 10;
  /**
   * Sprite add count (to add)
   */
  private final int addCount = 10;
  /**
   * Sprite type count - for cyclus for adding
   */
  private final int spritTypeCount = 6;
  /**
   * Frame count of one run of the linear test.
   */
  private final int testFramesCount = 6100;
  /**
   * Offset of the sprite type added in the linear test; incremented after
   * each run.
   */
  private int startBySpriteNum = 0;
  /**
   * Max count of each sprite type in the random test
   */
  private final int maxSpriteTypeCount = 150;
  /**
   * Total frame count for random and deadloid tests
   */
  private final int testRandFrameCount = 5000;
  /**
   * OS
   */
  private String OS = SystemInfo.getOSAbbrev();

  /**
   * Sets the initial scene for each test. Deadloid starts with 4 ships, 1 UFO, 20 rockets and 48
   * ASTEROID3. Linear starts with one sprite of each of the six types. Random starts with an empty
   * world that is filled after its first logged frame. Any other test type throws.
   */
  public GraphicsTestStrategy(TestType test) {
    this.testType = test;
    switch (test) {
      case DeadloidGraphics:
        initSprites(4, 1, 20, 0, 0, 48);
        break;
      case LinearGraphics:
        initSprites(1, 1, 1, 1, 1, 1);
        break;
      case RandomGraphics:
        initSprites(0, 0, 0, 0, 0, 0);
        break;
      default:
        throw new UnsupportedOperationException("Unsupported test type");
    }
  }

  @Override
  protected StrategyModel createStrategyModel() {
    return this;
  }

  /**
   * Only advances the sprites; frame timing and scene changes happen in tickFPS.
   */
  @Override
  public void Update(double time_elapsed) {
    //aktualizuj věci na obrazovce
    for (Sprite s : getGameWorld().getSprites()) {
      s.Update(time_elapsed);
    }
  }

  public String getOS() {
    return OS;
  }

  /**
   * Replaces the label printed in the first column of every logged row.
   */
  public void setOS(String os) {
    this.OS = os;
  }

  /**
   * Init sprite counts.
   *
   * @param spaceShip
   * @param ufo
   * @param rocket
   * @param asteroid1
   * @param asteroid2
   * @param asteroid3
   */
  private void initSprites(int spaceShip, int ufo, int rocket,
      int asteroid1, int asteroid2, int asteroid3) {
    // The world is cleared and every counter zeroed before the additions, so the counters describe
    // only sprites added since this reset.
    getGameWorld().clear();
    cspaceship = 0;
    cufo = 0;
    crocket = 0;
    casteroid1 = 0;
    casteroid2 = 0;
    casteroid3 = 0;
    addSpaceShip(spaceShip);
    addUfo(ufo);
    addRocket(rocket);
    addAsteroid1(asteroid1);
    addAsteroid2(asteroid2);
    addAsteroid3(asteroid3);
  }

  private int getRandSpritCount() {
    //non zero
    return 1 + utils.RandInt(maxSpriteTypeCount);
  }

  private void initSpritesByRand() {
    initSprites(getRandSpritCount(), getRandSpritCount(), getRandSpritCount(),
        getRandSpritCount(), getRandSpritCount(), getRandSpritCount());
  }

  /**
   * x = 400 * (1 + RandomClamped()) and y = 300 * (1 + RandomClamped()). A clamped value of 0 on
   * both axes gives (400, 300), and -0.5 on both gives (200, 150).
   */
  private Vector2D getRandPos() {
    return new Vector2D(400 * (1 + utils.RandomClamped()),
        300 * (1 + utils.RandomClamped()));
  }

  /**
   * Add spaceshipts.
   *
   * @param count
   */
  private void addSpaceShip(int count) {
    // Runs count times, so zero or negative counts add nothing. Each add method increments its own
    // counter once per sprite.
    while (count-- > 0) {
      double rand = utils.RandFloat();
      EntityType type;
      // The colour comes from utils.RandFloat() in quarters: up to 0.25 blue, up to 0.5 green, up
      // to 0.75 red, otherwise yellow; for example, 0.6 gives red. As in the other add methods,
      // velocity is the random heading scaled by 100.
      if (rand <= 0.25) {
        type = EntityType.SPACESHIP_BLUE;
      } else if (rand <= 0.5) {
        type = EntityType.SPACESHIP_GREEN;
      } else if (rand <= 0.75) {
        type = EntityType.SPACESHIP_RED;
      } else {
        type = EntityType.SPACESHIP_YELLOW;
      }
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite ship = new SpaceShip(type,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(ship);
      cspaceship++;
    }
  }

  /**
   * Add Ufo.
   *
   * @param count
   */
  private void addUfo(int count) {
    while (count-- > 0) {
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite ufo = new Ufo(EntityType.UFO1,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(ufo);
      cufo++;
    }
  }

  /**
   * Add rocket.
   *
   * @param count
   */
  private void addRocket(int count) {
    while (count-- > 0) {
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite rocket = new Rocket(null,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(rocket);
      crocket++;
    }
  }

  /**
   * Add Asteroid1.
   *
   * @param count
   */
  private void addAsteroid1(int count) {
    while (count-- > 0) {
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite asteroid = new Asteroid(EntityType.ASTEROID1,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(asteroid);
      casteroid1++;
    }
  }

  /**
   * Add Asteroid2
   *
   * @param count
   */
  private void addAsteroid2(int count) {
    while (count-- > 0) {
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite asteroidSmall = new Asteroid(EntityType.ASTEROID2,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(asteroidSmall);
      casteroid2++;
    }
  }

  /**
   * Add Asteroid3.
   *
   * @param count
   */
  private void addAsteroid3(int count) {
    while (count-- > 0) {
      Vector2D heading = new Vector2D(
          utils.RandomClamped(),
          utils.RandomClamped());
      Sprite asteroidSmall = new Asteroid(EntityType.ASTEROID3,
          getRandPos(), //position
          heading, //heading
          Vector2D.mul(heading, 100)); //velocity
      getGameWorld().add(asteroidSmall);
      casteroid3++;
    }
  }

  /**
   * Meant to be called once per frame. Returns the smoothed FPS, or 0 on the first call and
   * whenever the measured interval is zero.
   */
  public double tickFPS() {
    switch (testType) {
      case DeadloidGraphics:
        return tickDeadloidFPS();
      case LinearGraphics:
        return tickLinearFPS();
      case RandomGraphics:
        return tickRandomFPS();
    }
    throw new UnsupportedOperationException("Unsupported operation Exception");
  }

  /**
   *
   * @return smoother fps
   */
  private double tickLinearFPS() {
    // The first call only starts the timer, so the first measured interval begins here.
    if (!timer.Started()) {
      timer.Start();
      return 0;
    }
    // Once the test has ended, the last smoothed value is returned and nothing else changes.
    if (isEnd()) {
      return smoother.getSmoothValue();
    }
    double elapsed = timer.TimeElapsed();
    // A zero interval is skipped before 1 / elapsed, which would give infinity and feed it to the
    // smoother.
    if (utils.isZero(elapsed)) {
      return 0;
    }
    double fps = 1 / elapsed;
    double smoothFps = smoother.Update(fps);
    // A run ends after testFramesCount logged frames. The counter resets, the type offset moves on
    // and the scene returns to one sprite of each type. After the sixth run, when the offset
    // reaches 6, theEnd is set.
    if (framecounter == testFramesCount) {
      framecounter = 0;
      startBySpriteNum++;
      if (startBySpriteNum > 5) {
        theEnd = true;
      }
      initSprites(1, 1, 1, 1, 1, 1);
      return smoothFps;
    }
    // While timeToStart is positive, frames feed the smoother, but they are not logged or counted
    // and no sprites are added.
    if (timeToStart() > 0) {
      return smoothFps;
    }
    // The row holds the OS label, the raw FPS, then the counts of ships, UFOs, rockets, ASTEROID1,
    // ASTEROID2 and ASTEROID3, all describing the scene that was just timed.
    System.out.printf("%s\t%s\t%d\t%d\t%d\t%d\t%d\t%d\n",
        getOS(),
        fps,
        cspaceship,
        cufo,
        crocket,
        casteroid1,
        casteroid2,
        casteroid3);
    framecounter++;
    if (framecounter % step == 0) {
      //kazdy STEP pridam davku spritu; typ se meni po addCount krocich
      int typSpritu = (int) ((Math.ceil(framecounter / step / (double) addCount) + startBySpriteNum) % spritTypeCount);
      switch (typSpritu) {
        case 0:
          addAsteroid3(addCount);
          break;
        case 1:
          addSpaceShip(addCount);
          break;
        case 2:
          addUfo(addCount);
          break;
        case 3:
          addRocket(addCount);
          break;
        case 4:
          addAsteroid1(addCount);
          break;
        case 5:
          addAsteroid2(addCount);
          break;
      }
      // Reads the timer again and discards the value, so time spent adding sprites is left out of
      // the interval read at the next call.
      timer.TimeElapsed();
    }
    return smoothFps;
  }

  /**
   *
   * @return smoother fps
   */
  private double tickRandomFPS() {
    if (!timer.Started()) {
      timer.Start();
      return 0;
    }
    if (isEnd()) {
      return smoother.getSmoothValue();
    }
    double elapsed = timer.TimeElapsed();
    if (utils.isZero(elapsed)) {
      return 0;
    }
    double fps = 1 / elapsed;
    double smoothFps = smoother.Update(fps);
    // The random test ends after testRandFrameCount logged frames, with no runs.
    if (framecounter == testRandFrameCount) {
      theEnd = true;
      return smoothFps;
    }
    if (timeToStart() > 0) {
      return smoothFps;
    }
    System.out.printf("%s\t%s\t%d\t%d\t%d\t%d\t%d\t%d\n",
        getOS(),
        fps,
        cspaceship,
        cufo,
        crocket,
        casteroid1,
        casteroid2,
        casteroid3);
    framecounter++;
    // The world is rebuilt with new random counts only after the row is printed, so each row's
    // counts match the frame just timed. The following TimeElapsed call keeps the rebuild out of
    // the next interval.
    initSpritesByRand();
    timer.TimeElapsed();
    return smoothFps;
  }

  /**
   *
   * @return smoother fps
   */
  private double tickDeadloidFPS() {
    if (!timer.Started()) {
      timer.Start();
      return 0;
    }
    if (isEnd()) {
      return smoother.getSmoothValue();
    }
    double elapsed = timer.TimeElapsed();
    if (utils.isZero(elapsed)) {
      return 0;
    }
    double fps = 1 / elapsed;
    double smoothFps = smoother.Update(fps);
    if (framecounter == testRandFrameCount) {
      theEnd = true;
      return smoothFps;
    }
    if (timeToStart() > 0) {
      return smoothFps;
    }
    // Only the OS label and the raw FPS are printed, since this test adds no sprites while it
    // runs.
    System.out.printf("%s\t%f\n",
        getOS(),
        fps);
    framecounter++;
    timer.TimeElapsed();
    return smoothFps;
  }

  public boolean isEnd() {
    return theEnd;
  }

  /**
   * For Linear, returns the frames left across all remaining runs; for example, offset 2 and 100
   * frames into the run give 6100 * (6 - 2) - 100 = 24300. Random and Deadloid count down from
   * 5000.
   */
  public int getFrameCountLeft() {
    if (testType == TestType.LinearGraphics) {
      return testFramesCount * (spritTypeCount - startBySpriteNum) - framecounter;
    } else if (testType == TestType.RandomGraphics || testType == TestType.DeadloidGraphics) {
      return testRandFrameCount - framecounter;
    }
    throw new UnsupportedOperationException("Unsupported operation exception");
  }

  /**
   * Time to start a test
   *
   * @return seconds left before the test starts
   */
  public double timeToStart() {
    // Positive while the timer's CurrentTime is below 5; the tick methods use this to hold off
    // logging.
    return 5 - timer.CurrentTime();
  }

  @Override
  public int getMaxPlayersCount() {
    // No players take part in a benchmark.
    return 0;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new Error("This should never happen!");
    }

  }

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
    // The benchmark reports completion through isEnd rather than through the game state.
    return GameState.PLAYING;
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

  @Override
  public Score[] getScores() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public boolean showScore() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void setShowScore(boolean show) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
